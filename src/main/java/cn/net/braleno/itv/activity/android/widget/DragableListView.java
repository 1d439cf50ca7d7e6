package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 【文件名】DragableListView.java
 * 【功能说明】可拖动排序的列表
 *
 * A long press on an enabled row lifts a picture of it, which then follows the finger; near the
 * top or bottom edge the list scrolls. On release the drop listener gets the row's adapter position
 * and the position under the finger, and moves the data itself.
 */
public class DragableListView extends ListView {

	/** 拖动结束时调用 */
	public interface DropListener {
		/**
		 * @param from 被拖动行的位置
		 * @param to   松开处的位置
		 * @return whether the row was moved
		 */
		boolean drop(int from, int to);
	}

	private DropListener dropListener;
	private GestureDetector gestureDetector;

	/** Position of the row being dragged; INVALID_POSITION while none is. */
	private int dragPosition = INVALID_POSITION;
	private View dragRow;
	private Bitmap dragBitmap;
	/** Distance from the top of the lifted row to the finger. */
	private int dragOffsetY;
	private int touchY;
	private final Paint dragPaint = new Paint();

	public DragableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (dragPosition != INVALID_POSITION) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragPosition == INVALID_POSITION) {
			gestureDetector.onTouchEvent(event);
			if (dragPosition == INVALID_POSITION) {
				return super.onTouchEvent(event);
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchY = (int) event.getY();
			scrollNearEdge();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touchY = (int) event.getY();
			int from = dragPosition;
			int to = targetPosition();
			stopDrag();
			if (dropListener != null) {
				dropListener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	private void startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION || getAdapter() == null || !getAdapter().isEnabled(position)) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragOffsetY = y - row.getTop();
		touchY = y;
		dragRow = row;
		dragRow.setVisibility(View.INVISIBLE);
		dragPosition = position;
		// The long press ends the list's own handling of this gesture.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void stopDrag() {
		if (dragRow != null) {
			dragRow.setVisibility(View.VISIBLE);
			dragRow = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	/** The position under the finger; above the first row it is 0, below the last row the last. */
	private int targetPosition() {
		int y = Math.max(0, Math.min(touchY, getHeight() - 1));
		int position = pointToPosition(0, y);
		if (position == INVALID_POSITION) {
			position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getCount() - 1;
		}
		return position;
	}

	private void scrollNearEdge() {
		int edge = getHeight() / 6;
		if (touchY < edge) {
			smoothScrollBy(-(edge - touchY), 50);
		} else if (touchY > getHeight() - edge) {
			smoothScrollBy(touchY - (getHeight() - edge), 50);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, touchY - dragOffsetY, dragPaint);
		}
	}
}
