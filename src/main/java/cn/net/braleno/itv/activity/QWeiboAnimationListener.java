/*
 * Animation listener that calls showPreview with an empty string on the post activity when the
 * animation ends. Start and repeat events are ignored.
 */
package cn.net.braleno.itv.activity;

import android.view.animation.Animation;

final class QWeiboAnimationListener implements Animation.AnimationListener{
	final QWeibo4PostActivity activity;

	QWeiboAnimationListener(QWeibo4PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.showPreview("");
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
