/*
 * Computes MD5 digests of strings as lowercase hexadecimal text.
 */
package cn.net.braleno.itv.utils;

import java.security.MessageDigest;

public final class PasswordEncoder
{
  private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
      "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

  /**
   * 用来将字节转换成 16 进制表示的字符串
   */
  private static String toHex(byte[] b)
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < b.length; i++)
    {
      // Java bytes are signed, so a negative byte is shifted into 0-255: -1 becomes 255, giving
      // digits 15 and 15, or "ff". A 16-byte digest therefore yields 32 characters.
      int n = b[i];
      if (n < 0)
      {
        n = 256 + n;
      }
      int d1 = n / 16;
      int d2 = n % 16;
      result.append(hexDigits[d1] + hexDigits[d2]);
    }

    return result.toString();
  }

  public static String md5(String password)
  {
    String result = null;
    try
    {
      result = new String(password);
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset; any exception, such as a null password,
      // returns null.
      result = toHex(md.digest(result.getBytes()));
    }
    catch (Exception ex)
    {
    }

    return result;
  }
}
