/*
 * Loads, saves, downloads and identifies image files for the app's picture cache. Reads go through
 * decodeRgb565 or decodeSampled, writes through savePngFile, saveJpg or copyToCache, and downloads
 * through downloadFile, which wraps the HTTP body in FullSkipInputStream. Most public methods
 * first ask StorageUtils whether external storage is mounted; when it is not, they return null or
 * false without touching disk. Keyed cache entries get their paths from ImageCache, and named
 * files go under the shared downloadDir. saveJpg and copyToCache create downloadDir on demand,
 * while createDirs prepares ImageCache.cacheDir. File type is detected from the leading signature
 * bytes, not from extensions.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;

public final class BitmapUtils {
  /**
   * Computed once when the class loads, from the external storage root; it ends with a separator,
   * so saveJpg and copyToCache append file names to it directly.
   */
  public static String downloadDir = Environment.getExternalStorageDirectory()
  .getPath()
  + "/itv/itv_down_pic/";
  
  
  /**
   * 从磁盘缓存中读取指定key对应的图片
   * @param key
   *          缓存键
   * @return 读取到的图片，失败时为null
   */
  public static Bitmap loadBitmap(CacheKey key)
  {
    Bitmap bitmap = null;

    // Reading is allowed when storage is mounted either read-write or read-only; otherwise the
    // method returns null without asking ImageCache for a path.
    boolean hasBase = StorageUtils.isExternalStorageMounted()
        || StorageUtils.isExternalStorageReadOnly();
    if (hasBase)
    {
      String localPath = ImageCache.diskPath(key);
      // A null or empty path from ImageCache skips decoding and leaves the result null.
      if (!TextUtils.isEmpty(localPath))
      {
        File f = new File(localPath);
        // A missing or undecodable file also yields null rather than an exception.
        bitmap = decodeRgb565(f);
      }
    }

    return bitmap;
  }
  
  /**
   * 文件转为图片
   * */
  public static Bitmap decodeBitmap(File file)
  {
    // Same RGB_565 decode as loadBitmap, but for a file the caller supplies; null when the file is
    // absent or cannot be decoded.
    return decodeRgb565(file);
  }
  
  /**
   * Downloads url into the file at path saveDir and returns that file, or null on a non-200 status
   * or any exception. The argument is used as a file path, not as a directory.
   */
  private static File downloadFile(String url, String saveDir)
  {
    File f = null;
    FullSkipInputStream in = null;
    FileOutputStream out = null;

    try
    {
      HttpResponse response = NetworkUtils.createHttpClient(10000, 10000, 2048).execute(new HttpGet(url));
      f = new File(saveDir);
      in = new FullSkipInputStream(response.getEntity().getContent());
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
      {
        // A declared length above Integer.MAX_VALUE throws, and the catch below turns that into a
        // null result; an unknown length (-1) passes.
        if (response.getEntity().getContentLength() > Integer.MAX_VALUE)
        {
          throw new RuntimeException("HTTP entity is too large!");
        }
        // An existing file is not deleted here; FileOutputStream truncates it before writing.
        if (!f.exists())
        {
          f.createNewFile();
        }
        out = new FileOutputStream(f);
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, length);
        }
        out.flush();
      }
      else
      {
        // A non-200 status returns null without creating or writing the file.
        f = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure, such as a bad URL or an I/O error mid-transfer, returns null.
      f = null;
    }
    finally
    {
      try
      {
        if (in != null)
        {
          in.close();
        }
        if (out != null)
        {
          out.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return f;
  }
  
  /**
   * 获取指定URL的图片，如果有外置存储，则下载到saveDir；如果失败，则下载到defSaveDir
   */
  public static File getPicFile(String url, String saveDir, String defSaveDir)
  {
    File f = null;
    // saveDir is tried only when storage is mounted.
    if (StorageUtils.isExternalStorageMounted())
    {
      f = BitmapUtils.downloadFile(url, saveDir);
    }
    
    // defSaveDir is the fallback both when storage is unmounted and when the first download
    // returned null.
    if (f == null || !f.exists())
    {
      f = BitmapUtils.downloadFile(url, defSaveDir);
    }
    return f;
  }
  
  /**
   * 获取图片类型。传入图片缓存文件，返回文件类型。支持jpg、png、gif、bmp
   */
  public static String getImageType(File f, String defType)
  {
    // A null or missing file, an unrecognised header or an open failure all return defType
    // unchanged.
    if (f != null && f.exists())
    {
      InputStream in = null;
      try
      {
        in = new FileInputStream(f);
        // readImageType closes the stream itself, so no finally block is needed here.
        String type = readImageType(in);
        if (type != null)
        {
          defType = type;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    return defType;
  }

  /**
   * Reads the first 8 bytes, enough for the longest signature checked (PNG), then tests JPEG, GIF,
   * PNG and BMP in that order. Returns null when none matches or reading fails, and closes the
   * stream in every case.
   */
  private static String readImageType(InputStream in)
  {
    String type = null;
    if (in != null)
    {
      try
      {
        byte[] bytes = new byte[8];
        in.read(bytes);
        if (isJpeg(bytes))
        {
          type = "jpg";
        }
        else if (isGif(bytes))
        {
          type = "gif";
        }
        else if (isPng(bytes))
        {
          type = "png";
        }
        else if (isBmp(bytes))
        {
          type = "bmp";
        }
      }
      catch (IOException e)
      {
      }
      finally
      {
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    return type;
  }

  /**
   * Runs the same signature tests as readImageType on bytes the caller supplies and maps them to
   * MIME strings. Returns null when none matches; each test checks the array length first, so
   * short arrays simply fail to match.
   */
  public static String getMimeType(byte[] bytes)
  {
    String type = null;
    if (isJpeg(bytes))
    {
      type = "image/jpeg";
    }
    else if (isGif(bytes))
    {
      type = "image/gif";
    }
    else if (isPng(bytes))
    {
      type = "image/png";
    }
    else if (isBmp(bytes))
    {
      type = "application/x-bmp";
    }

    return type;
  }
  
  /**
   * 创建图片缓存文件夹，并在其中创建.nomedia
   * */
  public static void createDirs()
  {
    // Creates ImageCache.cacheDir with any missing parents, then a .nomedia entry inside it;
    // Android's media scanner skips folders that contain .nomedia, so cached images stay out of
    // galleries.
    File file = new File(ImageCache.cacheDir);
    File nomedia = new File(ImageCache.cacheDir + File.separator
        + ".nomedia");
    if (!file.exists())
    {
      file.mkdirs();
    }
    // mkdir makes .nomedia a directory; if it already exists the call just returns false.
    nomedia.mkdir();
  }

  /**
   * 保存已经下载的图片，仅在外部存储已挂载时保存。
   * 
   * @param key
   *          用于生成保存路径的缓存键
   * @param bitmap
   *          待保存的图片
   * @return 是否保存成功。
   */
  public static boolean saveBitmap(CacheKey key, Bitmap bitmap)
  {
    boolean success = false;
    boolean mounted = StorageUtils.isExternalStorageMounted();
    // Unlike savePng, this checks that storage is mounted and writes to ImageCache.diskPath rather
    // than cachePath.
    if (mounted)
    {
      String localPath = ImageCache.diskPath(key);
      success = savePngFile(localPath, bitmap);
    }

    return success;
  }
  
  /**
   * 判断指定的文件是否已经缓存。
   * 
   * @param data
   *          本地文件或URL
   * */
  public static boolean isCached(String data)
  {
    boolean mouned = StorageUtils.isExternalStorageMounted();
    // Returns false when storage is unmounted, without consulting StorageUtils.fileExists.
    if (!mouned)
    {
      return false;
    }

    boolean cached = StorageUtils.fileExists(data);
    return cached;
  }
  
  /**
   * 保存JPG格式图片
   * 
   * @param fileName
   *          保存的文件名，可以包含.jpg扩展名，也可以不包含
   * @param bitmap
   *          待保存的图片
   * @return 是否保存成功
   * */
  public static boolean saveJpg(String fileName, Bitmap bitmap)
  {
    String target = null;
    // The .jpg test matches anywhere in the name: "a.jpg" and "a.jpg.bak" keep their names, while
    // "a" becomes "a.jpg", all under downloadDir.
    if (fileName.contains(".jpg"))
    {
      target = BitmapUtils.downloadDir + fileName;
    }
    else
    {
      target = BitmapUtils.downloadDir + fileName + ".jpg";
    }
    FileOutputStream out = null;
    boolean success = false;
    boolean mounted = StorageUtils.isExternalStorageMounted();
    if (mounted)
    {
      ensureDownloadDir();
      File f = new File(target);
      // An existing file is deleted and recreated, so the new image fully replaces it.
      if (f.exists())
      {
        f.delete();
      }
      try
      {
        f.createNewFile();
        out = new FileOutputStream(f);
        // Quality 100 is the JPEG maximum; the result is what compress reports, forced to false on
        // IOException.
        success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        success = false;
      }
      finally
      {
        if (out != null)
        {
          try
          {
            out.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return success;
  }
  
  /**
   * 复制文件到缓存文件夹
   * 
   * @param fileName
   *          保存的文件名
   * @param source
   *          待保存的文件
   * @return 是否保存成功
   * */
  public static boolean copyToCache(String fileName, File source)
  {
    FileInputStream in = null;
    FileOutputStream out = null;
    boolean success = false;

    // fileName is used as given, with no extension added, unlike saveJpg.
    String targetPath = BitmapUtils.downloadDir + fileName;
    boolean mounted = StorageUtils.isExternalStorageMounted();
    if (mounted)
    {
      ensureDownloadDir();
      File target = new File(targetPath);
      // The old target is removed before the source is opened, so a missing source still returns
      // false after the previous file is gone.
      if (target.exists())
      {
        target.delete();
      }
      try
      {
        in = new FileInputStream(source);
        target.createNewFile();
        out = new FileOutputStream(target);
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, length);
        }
        out.flush();
        // Success is set only after the whole copy and the flush finish.
        success = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        success = false;
      }
      finally
      {
        try
        {
          if (in != null)
          {
            in.close();
          }
          if (out != null) 
          {
            out.close();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return success;
  }
  
  /**
   * 读取Bounds
   * 
   * @return 包含Bounds的参数。
   */
  public static BitmapFactory.Options readBounds(File source)
  {
    // A null or missing source returns fresh Options whose size fields keep their defaults.
    Options options = new Options();
    if (source != null && source.exists())
    {
      options.inSampleSize = 1;
      // In bounds-only mode the decoder fills outWidth, outHeight and outMimeType without
      // allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(source.getAbsolutePath(), options);
    }

    return options;
  }
  
  /**
   * 获取指定URL的本地缓存文件
   */
  public static File getCacheFile(String uri)
  {
    File f = null;
    // Returns null when storage is unmounted; otherwise StorageUtils.getExistingFile decides.
    boolean mounted = StorageUtils.isExternalStorageMounted();
    if (mounted)
    {
      f = StorageUtils.getExistingFile(uri);
    }
    return f;
  }
  
  /**
   * Creates downloadDir and any missing parents; saveJpg and copyToCache call it before each
   * write.
   */
  private static void ensureDownloadDir()
  {
    File file = new File(BitmapUtils.downloadDir);
    if (!file.exists())
    {
      file.mkdirs();
    }
  }

  /**
   * 保存已经下载的图片。
   * 
   * @param key
   *          用于生成保存路径的缓存键
   * @param bitmap
   *          待保存的图片
   * @return 是否保存成功。
   */
  public static boolean savePng(CacheKey key, Bitmap bitmap)
  {
    // Writes to ImageCache.cachePath without checking whether storage is mounted, unlike
    // saveBitmap.
    String localPath = ImageCache.cachePath(key);
    return savePngFile(localPath, bitmap);
  }
  
  /**
   * Creates the file if needed and writes it as PNG; the quality value has no effect because PNG
   * is lossless. Returns true once writing and flushing finish without IOException, and false on
   * IOException.
   */
  private static boolean savePngFile(String fileName, Bitmap bitmap)
  {
    File f = new File(fileName);
    FileOutputStream out = null;
    try
    {
      if (!f.exists())
      {
        f.createNewFile();
      }
      out = new FileOutputStream(f);
      bitmap.compress(CompressFormat.PNG, 100, out);
      out.flush();
      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return false;
  }
  
  private static boolean isJpeg(byte[] bytes)
  {
    // JPEG files begin with the two-byte start-of-image marker; the length check keeps short
    // arrays from throwing.
    return (bytes.length >= 2)
        && (bytes[0] == (byte) 0xff)
        && (bytes[1] == (byte) 0xd8);
  }

  /**
   * Decodes a file scaled down toward a 150-pixel bound. A bounds-only pass reads the size, and
   * the sample size is the larger of width/150 and height/150. It is then lowered by one if the
   * other side would drop below 150, and the pixels are decoded as ARGB_8888.
   */
  public static Bitmap decodeSampled(File myFile)
  {
    Bitmap bitmap = null;
    if (myFile != null && myFile.isFile() && myFile.exists())
    {
      Options options = new Options();
      options.inSampleSize = 1;
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(myFile.getAbsolutePath(), options);
      int sampleSize = 1;

      // Example: for 1000x400 the ratios are 6 and 2, giving 6; 1000/6 = 166 keeps the width check
      // quiet, but 400/6 = 66 is below 150, so the size drops to 5.
      int widthRatio = options.outWidth / 150;
      int heightRatio = options.outHeight / 150;
      sampleSize = Math.max(widthRatio, heightRatio);

      // Zero means both sides are under 150 pixels, or the size read failed and gave -1, which
      // divides to 0; both cases decode at full size with 1.
      if (sampleSize != 0)
      {
        // adjust not to lose too much
        if (sampleSize > 1 && options.outWidth > 150 && options.outWidth / sampleSize < 150)
        {
          sampleSize--;
        }
        // At most one of the two reductions fires, because the side that set the ratio always
        // stays at 150 or more after sampling.
        if (sampleSize > 1 && options.outHeight > 150 && options.outHeight / sampleSize < 150)
        {
          sampleSize--;
        }
      }
      else
      {
        sampleSize = 1;
      }
      options.inSampleSize = sampleSize;
      // now decode the pixels with the chosen sample size
      options.inJustDecodeBounds = false;
      options.inDither = false;
      // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel, against 2 in decodeRgb565.
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;

      bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath(), options);

    }
    return bitmap;
  }

  private static boolean isGif(byte[] bytes)
  {
    // Matches the six-byte GIF87a and GIF89a headers.
    return (bytes.length >= 6)
        && (bytes[0] == 'G')
        && (bytes[1] == 'I')
        && (bytes[2] == 'F')
        && (bytes[3] == '8')
        && ((bytes[4] == '9') || (bytes[4] == '7'))
        && (bytes[5] == 'a');
  }

  /**
   * RGB_565 stores 2 bytes per pixel and no alpha, halving memory against ARGB_8888. inPurgeable
   * and inInputShareable let older Android versions reclaim the pixel memory and keep the input
   * for re-decoding; newer versions ignore them.
   */
  private static Bitmap decodeRgb565(File file)
  {
    Bitmap bitmap = null;

    if (file != null && file.isFile() && file.exists())
    {
      Options options = new Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      FileInputStream in = null;
      try
      {
        in = new FileInputStream(file);
        bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      catch (Throwable th)
      {
        th.printStackTrace();
      }
      finally
      {
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    return bitmap;
  }

  private static boolean isPng(byte[] bytes)
  {
    // Requires the full eight-byte PNG signature.
    return (bytes.length >= 8)
        && (bytes[0] == (byte) 0x89)
        && (bytes[1] == (byte) 0x50)
        && (bytes[2] == (byte) 0x4e)
        && (bytes[3] == (byte) 0x47)
        && (bytes[4] == (byte) 0x0d)
        && (bytes[5] == (byte) 0x0a)
        && (bytes[6] == (byte) 0x1a)
        && (bytes[7] == (byte) 0x0a);
  }

  private static boolean isBmp(byte[] bytes)
  {
    // Matches the two-byte BMP file header.
    return (bytes.length >= 2)
        && (bytes[0] == (byte) 0x42)
        && (bytes[1] == (byte) 0x4d);
  }
}
