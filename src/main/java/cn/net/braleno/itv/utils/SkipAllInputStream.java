/*
 * Wraps the HTTP stream that ImageLoader.download gives to BitmapFactory, so that skip(n) advances
 * all n bytes unless the stream ends.
 */
package cn.net.braleno.itv.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipAllInputStream extends FilterInputStream {
	 final ImageLoader loader;
    public SkipAllInputStream(ImageLoader loader, InputStream inputStream) {
        super(inputStream);
        this.loader = loader;
    }

    // 底层流skip返回0时改为读取一个字节，直到跳过n个字节或到达流末尾
    public final long skip(long n) throws IOException {
        long skipped = 0L;
        while (skipped < n) {
           // super.in is the wrapped stream; a zero from its skip does not mean end of stream, so
           // a single read decides.
           long skip = super.in.skip(n - skipped);
           if (skip == 0L)
           {
               if (read() < 0) 
               {
                   break;
               }
               skip = 1L;
           }
           skipped += skip;
       }
       // Returns n, or fewer only when the stream ended first; requesting 10 with 4 bytes left
       // returns 4.
       return skipped;
    }
}
