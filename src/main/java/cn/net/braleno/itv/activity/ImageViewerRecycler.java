/*
 * Recycler handed to the touch image view; it frees each bitmap the view releases.
 */
package cn.net.braleno.itv.activity;

import android.graphics.Bitmap;

import cn.net.braleno.itv.activity.android.widget.ImageViewTouchBase;

/**
 * Frees a bitmap that the touch view lets go of.
 */
final class ImageViewerRecycler implements ImageViewTouchBase.Recycler {
	final ImageViewerActivity activity;

	private ImageViewerRecycler(ImageViewerActivity activity) {
		this.activity = activity;
	}

	ImageViewerRecycler(ImageViewerActivity activity, byte unused) {
		this(activity);
	}

	public final void recycle(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so releasing the same bitmap twice does
		// nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
