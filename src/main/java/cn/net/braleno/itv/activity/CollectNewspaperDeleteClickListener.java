/*
 * One listener serves four controls, told apart by view id. Back and cancel finish the screen, the
 * select-all box sets every row to its own checked state, and delete reports the adapter's result
 * through the movie screen's shared toast helper.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;

/**
 * Serves the back, select-all, delete and cancel controls of the weekly paper delete screen.
 */
final class CollectNewspaperDeleteClickListener implements View.OnClickListener {

	final CollectWeeklyNewspaperDeleteActivity activity;

	private CollectNewspaperDeleteClickListener(CollectWeeklyNewspaperDeleteActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored and only gives this constructor its own signature.
	 */
	CollectNewspaperDeleteClickListener(CollectWeeklyNewspaperDeleteActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
		case R.id.btn_cancel:
			activity.finish();
			break;
		case R.id.select_all_checkbox:
			activity.adapter.selectAll(activity.selectAllBox.isChecked());
			break;
		case R.id.btn_delete:
			CollectMovieDeleteClickListener.showDeleted(activity, activity.adapter.deleteSelected());
			break;
		default:
			break;
		}
	}

}
