/*
 * Runs a per-second countdown on the activity's get-code button. Each message lowers
 * countdownSeconds, shows the seconds left and reposts countdownRunnable after 1000 ms. At zero it
 * restores and re-enables the button.
 */
package cn.net.braleno.itv.activity;

import android.os.Handler;
import android.os.Message;

final class BindAccountCountdownHandler extends Handler {
	final ItvBindAccountActivity activity;

	BindAccountCountdownHandler(ItvBindAccountActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.countdownSeconds -= 1;
		// The decrement runs before this check, so a count of 1 re-enables the button on this
		// message.
		if (activity.countdownSeconds > 0) {
			activity.getCodeButton.setText(activity.countdownSeconds + "秒");
			activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000);
		} else {
			activity.getCodeButton.setText("获取");
			activity.getCodeButton.setEnabled(true);
			activity.countdownHandler.removeCallbacks(activity.countdownRunnable);
		}
		super.handleMessage(msg);
	}
}
