/*
 * Wraps a stream so that skip keeps going until n bytes are skipped or the stream ends.
 */
package cn.net.braleno.itv.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FullSkipInputStream extends FilterInputStream
{
  public FullSkipInputStream(InputStream in)
  {
    super(in);
  }

  @Override
  public final long skip(long n) throws IOException
  {
    long skipped = 0;

    while (skipped < n)
    {
      long skip = in.skip(n - skipped);
      // If the wrapped skip makes no progress, one byte is read to tell the end of the stream,
      // which returns the short count, from a stall.
      if (skip == 0)
      {
        if (read() < 0)
        {
          return skipped;
        }
        skip = 1;
      }

      skipped += skip;
    }

    return skipped;
  }
}
