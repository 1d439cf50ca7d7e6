/*
 * Wraps the HTTP stream that GalleryImageLoader.download gives to BitmapFactory, so that skip(n)
 * advances all n bytes unless the stream ends first.
 */
package cn.net.braleno.itv.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class GallerySkipInputStream extends FilterInputStream {
	 final GalleryImageLoader loader;
    public GallerySkipInputStream(GalleryImageLoader loader, InputStream inputStream) {
        super(inputStream);
        this.loader = loader;
    }
    
    // 底层流skip返回0时改为读取一个字节，直到跳过n个字节或到达流末尾
    public final long skip(long n) throws IOException {
        long skipped = 0L;
        while (skipped < n) {
           // For n = 100, if the stream skips 60 and then 0, one byte is read (61 total) and the
           // next call asks for the remaining 39.
           long skip = in.skip(n - skipped);
           if (skip == 0L)
           {
               // read() here goes to the wrapped stream; -1 marks its end, so fewer than n bytes
               // are reported.
               if (read() < 0) 
               {
                   break;
               }
               skip = 1L;
           }
           skipped += skip;
       }
       return skipped;
    }
}
