/*
 * Mirrors one row's checkbox into WeeklyNewspaperDeleteAdapter.selectedIds by newspaper id, adding
 * it on check and removing it on uncheck.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.CompoundButton;

import cn.net.braleno.itv.domain.WeeklyNewspaper;

final class WeeklyNewspaperCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final WeeklyNewspaperDeleteAdapter adapter;
	private final WeeklyNewspaper newspaper;

	WeeklyNewspaperCheckedListener(final WeeklyNewspaperDeleteAdapter adapter,
			final WeeklyNewspaper newspaper) {
		this.adapter = adapter;
		this.newspaper = newspaper;
	}
	/**
	 * This also runs when the adapter calls setChecked on a recycled row; the listener is replaced
	 * first, so it only confirms the current newspaper's membership.
	 */
	public void onCheckedChanged(CompoundButton v,boolean isChecked) {
		if(isChecked){
			adapter.selectedIds.add(newspaper.id);
		}else {
			adapter.selectedIds.remove(newspaper.id);
		}
	
	}
}
