package cn.net.braleno.itv.activity;

import android.view.View;

/**
 * Closes the favourites screen; it serves the back button only.
 */
final class CollectTabsCloseListener implements View.OnClickListener {

	final CollectTabsActivity activity;

	private CollectTabsCloseListener(CollectTabsActivity activity) {
		this.activity = activity;
	}

	CollectTabsCloseListener(CollectTabsActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
