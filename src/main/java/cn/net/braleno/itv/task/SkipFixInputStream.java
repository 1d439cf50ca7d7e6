/*
 * Behaves the same as SkipFixBitmapStream, repeating skip until n bytes are skipped or the stream
 * ends; ImageDownloadTask decodes through it.
 */
package cn.net.braleno.itv.task;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFixInputStream extends FilterInputStream
{

    public SkipFixInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException
    {
        long skipped = 0L;
        while (skipped < n)
        {
            long step = in.skip(n - skipped);
            if (step == 0L)
            {
                // 底层流未跳过任何字节时读一个字节，以判断是否已到流末尾
                if (read() < 0)
                    break;
                step = 1L;
            }
            skipped += step;
        }
        return skipped;
    }

}
