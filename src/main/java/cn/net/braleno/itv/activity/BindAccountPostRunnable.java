/*
 * Each run sends an empty message (what 0) to the activity's countdownHandler, which does the tick
 * on its Looper's thread.
 */
package cn.net.braleno.itv.activity;

final class BindAccountPostRunnable implements Runnable {
	final ItvBindAccountActivity activity;

	BindAccountPostRunnable(ItvBindAccountActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.countdownHandler.sendEmptyMessage(0);
	}
}
