package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 
 * ScrollView
 *
 */
public class MyScrollView extends ScrollView {
	/** 原点的XY座标 */
	private float srcX, srcY;
	/** 距离 */
	private float distanceX, distanceY;

	/**
	 * 
	 * @param context
	 *            the Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public MyScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// A fade length of zero removes the dark fading edges at the top and bottom.
		setFadingEdgeLength(0);// 去掉上下留黑边
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ScrollView#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			srcX = ev.getX();
			srcY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured from the last ACTION_DOWN point.
			distanceY = ev.getY() - srcY;
			distanceX = ev.getX() - srcX;
			// A move that is more horizontal than vertical, with ratio below 1, is not
			// intercepted, so child views get horizontal swipes. With no movement at all, 0/0 is
			// NaN and falls through to the normal ScrollView logic.
			if (Math.abs(distanceY / distanceX) < 1) {
				return false;
			} else {
				return super.onInterceptTouchEvent(ev);
			}

		}
		return super.onInterceptTouchEvent(ev);
	}
}
