/*
 * Holds the image, title and publish-time views of one WeeklyNewspaperListAdapter row, kept as the
 * row view's tag.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 final class WeeklyNewspaperViewHolder {
	
	final WeeklyNewspaperListAdapter adapter;
	
	public WeeklyNewspaperViewHolder(WeeklyNewspaperListAdapter adapter){
		this.adapter = adapter;
	}

	ImageView image;
	TextView title;
	TextView publishTime;
}
