/*
 * Listener notified with an image index, its Bitmap and a result code.
 */
package cn.net.braleno.itv.callback;

import android.graphics.Bitmap;

public interface ImageChangeListener {
	void notifyChangeImage(int index, Bitmap bitmap, int resultCode);
}
