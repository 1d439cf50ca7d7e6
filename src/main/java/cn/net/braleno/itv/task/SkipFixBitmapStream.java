package cn.net.braleno.itv.task;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFixBitmapStream extends FilterInputStream
{

    public SkipFixBitmapStream(InputStream in)
    {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException
    {
        long m = 0L;
        while (m < n)
        {
            long _m = in.skip(n - m);
            if (_m == 0L)
            {
                // 底层流未跳过任何字节时读一个字节，以判断是否已到流末尾
                if (read() < 0)
                    break;
                _m = 1L;
            }
            m += _m;
        }
        return m;
    }

}
