/*
 * Binds WeeklyNewspaper objects to collect_weeklynewspaper_item rows that show the name, creation
 * time and a cover loaded through GridImageLoader. Rows are recycled through a
 * WeeklyNewspaperViewHolder tag. setNewspapers replaces the list and redraws, and item ids are
 * plain positions.
 */
package cn.net.braleno.itv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.WeeklyNewspaper;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.utils.GridImageLoader;

import java.util.List;

public final class WeeklyNewspaperListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List newspapers;

	private GridImageLoader imageLoader;

	public WeeklyNewspaperListAdapter(Context context,
			List newspapers, GridImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.newspapers = newspapers;
		this.imageLoader = imageLoader;
	}

	/**
	 * Out-of-range indices throw from List.get; the grid adapter's method of the same name returns
	 * null instead.
	 */
	public WeeklyNewspaper getWeeklyNewspaper(int i) {
		return (WeeklyNewspaper) newspapers.get(i);
	}

	public void setNewspapers(List newspapers) {
		this.newspapers = newspapers;
		this.notifyDataSetChanged();
	}


	public int getCount() {
		return null == newspapers ? 0 : newspapers.size();
	}

	public Object getItem(int i) {
		return getWeeklyNewspaper(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		WeeklyNewspaperViewHolder holder;

		// A view is inflated, and its children looked up, only when no recycled view is passed in.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.collect_weeklynewspaper_item, null);

			holder = new WeeklyNewspaperViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.item_public_time);

			convertView.setTag(holder);
		} else {
			holder = (WeeklyNewspaperViewHolder) convertView.getTag();
		}

		WeeklyNewspaper item = getWeeklyNewspaper(position);
		holder.title.setText(item.name);
		holder.publishTime.setText(item.createTime);
		// The tag and the loader's position argument are both the position plus the same constant
		// 0X3FFFFFFF, so the two always match.
		holder.image.setTag(position+0X3FFFFFFF);
		imageLoader.displayImage(new CacheKey(
				"http://media.example/source/upload/column_pic/" + item.imgUrl,
				1), holder.image, position+0X3FFFFFFF);
		return convertView;
	}
}
