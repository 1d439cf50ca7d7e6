/*
 * Click listener that closes the About screen by finishing the activity it was given.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
