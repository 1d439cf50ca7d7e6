package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

/**
 * Serves the back, select-all, delete and cancel controls of the movie delete screen.
 */
final class CollectMovieDeleteClickListener implements View.OnClickListener {

	final CollectMovieDeleteActivity activity;

	private CollectMovieDeleteClickListener(CollectMovieDeleteActivity activity) {
		this.activity = activity;
	}

	CollectMovieDeleteClickListener(CollectMovieDeleteActivity activity, byte b) {
		this(activity);
	}

	/**
	 * Tells the outcome of a delete screen's deleteSelected: the count removed, 0 when nothing is
	 * selected, -1 on failure. A delete that removed something closes the screen, and the
	 * favourites page reloads on resume.
	 */
	static void showDeleted(Activity activity, int count) {
		if (count > 0) {
			ToastUtils.showToastText(activity.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
			activity.finish();
		} else if (count == 0) {
			ToastUtils.showToastText(activity.getApplicationContext(), "请选择要删除的内容", Toast.LENGTH_SHORT);
		} else {
			ToastUtils.showToastText(activity.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
		}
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
			showDeleted(activity, activity.adapter.deleteSelected());
			break;
		default:
			break;
		}
	}

}
