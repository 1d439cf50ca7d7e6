package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 【文件名】ImageViewTouchBase.java
 * 【功能说明】可缩放、旋转、拖动查看的图片
 *
 * The picture is first fitted into the view at its current rotation (the base matrix); zooming
 * and dragging act on top of that (the zoom matrix). A picture smaller than the view stays
 * centred, a larger one cannot be dragged past its edges. A bitmap the view lets go of, on a new
 * bitmap or on clear(), goes to the recycler.
 */
public class ImageViewTouchBase extends ImageView {

	/** 回收不再显示的图片 */
	public interface Recycler {
		void recycle(Bitmap bitmap);
	}

	/** 每次放大/缩小的倍数 */
	private static final float ZOOM_STEP = 1.25f;
	/** 最大放大倍数(相对于适应屏幕的大小) */
	private static final float MAX_ZOOM = 4f;

	private Recycler recycler;
	private Bitmap bitmap;
	/** 旋转角度, 0/90/180/270 */
	private int rotation = 0;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];

	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private int activePointerCount = 0;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
	}

	public void setRecycler(Recycler recycler) {
		this.recycler = recycler;
	}

	/** Shows the bitmap unrotated and fitted to the view; the old one goes to the recycler. */
	@Override
	public void setImageBitmap(Bitmap newBitmap) {
		Bitmap old = bitmap;
		super.setImageBitmap(newBitmap);
		bitmap = newBitmap;
		rotation = 0;
		zoomMatrix.reset();
		fit();
		if (old != null && old != newBitmap && recycler != null) {
			recycler.recycle(old);
		}
	}

	/** 清除图片 */
	public void clear() {
		setImageBitmap(null);
	}

	/**
	 * Turns the picture by degrees (a multiple of 90, negative is anticlockwise) and fits it to
	 * the view again.
	 */
	public void rotate(int degrees) {
		if (bitmap == null) {
			return;
		}
		rotation = ((rotation + degrees) % 360 + 360) % 360;
		zoomMatrix.reset();
		fit();
	}

	public void zoomIn() {
		zoomTo(getScale() * ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomOut() {
		zoomTo(getScale() / ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
	}

	/** Pinch zooms; one finger drags a picture larger than the view. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// A change in the number of fingers starts the drag afresh, so the picture does not jump.
		if (count != activePointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			activePointerCount = count;
			lastX = x;
			lastY = y;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress()) {
				zoomMatrix.postTranslate(x - lastX, y - lastY);
				center();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fit();
		}
	}

	/** 当前放大倍数, 1 为适应屏幕 */
	private float getScale() {
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		zoomMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	/** Base matrix: the bitmap turned by rotation about its centre, scaled to fit, centred. */
	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		boolean sideways = rotation % 180 != 0;
		float shownWidth = sideways ? bitmapHeight : bitmapWidth;
		float shownHeight = sideways ? bitmapWidth : bitmapHeight;
		float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
		baseMatrix.reset();
		baseMatrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
		baseMatrix.postRotate(rotation);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		center();
	}

	/** Keeps the picture centred where it is narrower than the view and on its edges elsewhere. */
	private void center() {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(zoomMatrix);
		displayMatrix.mapRect(rect);
		zoomMatrix.postTranslate(shift(rect.left, rect.right, getWidth()),
				shift(rect.top, rect.bottom, getHeight()));
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(zoomMatrix);
		setImageMatrix(displayMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
