/*
 * Click handler for the info tabs screen: the goback view finishes the activity, and clicks from
 * views with any other id are ignored.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;

final class InfoTabsClickListener implements View.OnClickListener {

	final ItvInfoTabsActivity activity;

	InfoTabsClickListener(ItvInfoTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
