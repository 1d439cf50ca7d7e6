/*
 * Animation listener that acts only at the end: it calls the activity's showImage with an empty
 * string, so the change waits until the animation has run.
 */
package cn.net.braleno.itv.activity;

import android.view.animation.Animation;

/**
 * Removes the share picture once its disappear animation has finished.
 */
final class ShareAnimationListener implements Animation.AnimationListener {
	final Weibo4ShareActivity activity;

	ShareAnimationListener(Weibo4ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.showImage("");
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
