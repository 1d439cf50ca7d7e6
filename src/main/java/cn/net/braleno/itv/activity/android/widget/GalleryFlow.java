/*
 * Gives every child of the gallery a static 3D transform based on how far its centre lies from the
 * gallery's centre. A child one width off centre turns 50 degrees and moves 150 units back, and
 * nearer ones proportionally less. One Camera builds each child's matrix, turning it about its own
 * centre.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 【文件名】GalleryFlow.java
 * 【功能说明】封面流画廊: 居中的图片正对着看, 两边的图片按离中心的远近转向两侧并缩小
 */
public class GalleryFlow extends Gallery {

	/** 两侧图片的最大转角(度) */
	private static final int MAX_ROTATION = 50;
	/** 两侧图片最多退后的距离 */
	private static final int MAX_DEPTH = 150;

	private final Camera camera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, Gallery does not call getChildStaticTransformation for its children.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// This is the centre of the area inside the padding, in the same coordinates as
		// child.getLeft().
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// The share of a child's width it lies off centre, -1..1 for the neighbours.
		float offset = childWidth == 0 ? 0 : (float) (childCenter - center) / childWidth;
		// With children 200 wide, one whose centre is 500 right of centre gives 2.5, clamped to 1,
		// so it turns -50 degrees at depth 150. One 100 left gives -0.5, so it turns 25 degrees at
		// depth 75.
		offset = Math.max(-1f, Math.min(1f, offset));
		transform(child, t.getMatrix(), -offset * MAX_ROTATION, Math.abs(offset) * MAX_DEPTH);
		return true;
	}

	private void transform(View child, Matrix matrix, float angle, float depth) {
		int halfWidth = child.getWidth() / 2;
		int halfHeight = child.getHeight() / 2;
		camera.save();
		// Positive z moves the child away from the viewer, so it is drawn smaller.
		camera.translate(0f, 0f, depth);
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		// restore undoes the translate and rotate, so the shared camera starts unchanged for the
		// next child.
		camera.restore();
		// Turns about the child's centre rather than its top left corner.
		matrix.preTranslate(-halfWidth, -halfHeight);
		// Together with the preTranslate, this moves the child's centre to the origin for the 3D
		// step and back afterwards.
		matrix.postTranslate(halfWidth, halfHeight);
	}
}
