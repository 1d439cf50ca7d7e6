package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 【文件名】StandardGallery.java
 * 【功能说明】每次滑动只翻一页的画廊
 */
public class StandardGallery extends Gallery {

	public StandardGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A fling moves to the neighbouring item only, however fast it is, as the arrow keys do.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
