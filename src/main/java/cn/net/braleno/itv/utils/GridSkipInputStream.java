/*
 * Wraps an input stream so that skip(n) keeps going until n bytes are passed or the stream ends.
 */
package cn.net.braleno.itv.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Same skip behaviour as SkipAllInputStream, for grid downloads.
 */
final class GridSkipInputStream extends FilterInputStream {
	final GridImageLoader loader;

	public GridSkipInputStream(GridImageLoader loader, InputStream inputStream) {
		super(inputStream);
		this.loader = loader;
	}

	// 底层流skip返回0时改为读取一个字节，直到跳过n个字节或到达流末尾
	public final long skip(long n) throws IOException {
		long skipped = 0L;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			if (step == 0L) {
				// Example: with n = 5 and skip returning 0 each time, this reads five bytes and
				// returns 5; if the stream ends after 3, it returns 3.
				if (read() < 0) {
					break;
				}
				step = 1L;
			}
			skipped += step;
		}
		return skipped;
	}
}
