/*
 * Click handler for the sort tabs screen. The goback view finishes the activity. A click on the
 * load-error view retries: it shows the loading bar, hides the error view and starts a new
 * FetchTopTask stored in sortTask.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.task.FetchTopTask;

final class SortTabsClickListener implements View.OnClickListener {

	final MovieSortTabsActivity activity;

	SortTabsClickListener(MovieSortTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			activity.finish();
			break;
		case R.id.loaderror:
			activity.loadingBar.setVisibility(View.VISIBLE);
			activity.errorView.setVisibility(View.GONE);
			activity.sortTask = new FetchTopTask(activity);
			activity.sortTask.execute();
			break;
		default:
			break;
		}
	}

}
