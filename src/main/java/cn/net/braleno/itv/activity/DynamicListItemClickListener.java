/*
 * Opens ItvDynamicDetailActivity for a tapped row and passes that row's ItvDynamic as the
 * itvdynamic extra. The position is shifted down by one before the lookup; for example, position 3
 * reads adapter entry 2.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.net.braleno.itv.domain.ItvDynamic;

final class DynamicListItemClickListener implements AdapterView.OnItemClickListener {
	final ItvDynamicListActivity activity;

	DynamicListItemClickListener(ItvDynamicListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// the list header occupies position 0
		ItvDynamic dynamic = activity.adapter.getDynamic(position - 1);
		activity.startActivity(new Intent(activity, ItvDynamicDetailActivity.class).putExtra(
				"itvdynamic", dynamic));
	}
}
