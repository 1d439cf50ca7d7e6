/*
 * Lays out weekly newspapers two per row in weeklynewspaper_list_item. Even indices go in the left
 * slot and odd ones in the right, and each cover is loaded through ImageLoader. Rows are recycled
 * with a WeeklyNewspaperGridViewHolder tag. One WeeklyNewspaperClickListener handles taps on every
 * image by reading the item index from a keyed tag. addNewspapers appends to the list the caller
 * passed in and then redraws.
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
import cn.net.braleno.itv.utils.ImageLoader;

import java.util.List;

public final class WeeklyNewspaperGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List newspapers;
	private ImageLoader imageLoader;

	Context context;

	private WeeklyNewspaperClickListener clickListener;

	public WeeklyNewspaperGridAdapter(Context context, List newspapers,
			ImageLoader imageLoader) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.newspapers = newspapers;
		this.imageLoader = imageLoader;
		clickListener = new WeeklyNewspaperClickListener(this);

	}

	/**
	 * Returns null for an index at or past the end instead of throwing; getView relies on this to
	 * detect an empty right slot.
	 */
	public WeeklyNewspaper getWeeklyNewspaper(int i) {
		if (i < newspapers.size()) {
			return ((WeeklyNewspaper) newspapers.get(i));
		} else {
			return null;
		}
	}

	public void addNewspapers(List newspapers) {
		if (null != newspapers && !newspapers.isEmpty()) {
			this.newspapers.addAll(newspapers);
			this.notifyDataSetChanged();
		}
	}

	// Two newspapers per row.
	public int getCount() {
		// Rounds up so that an odd last newspaper still gets a row: 5 newspapers give 5/2+1 = 3
		// rows, and 4 give 2.
		if (null == newspapers ) {
			return 0;
		}
		if(newspapers.size() % 2 == 0){
		return newspapers.size() / 2;
		}
		return newspapers.size()/2+1;
	}

	public Object getItem(int i) {
		return getWeeklyNewspaper(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		WeeklyNewspaperGridViewHolder holder;

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.weeklynewspaper_list_item,
					null);
			holder = new WeeklyNewspaperGridViewHolder(this);
			View item1View = convertView.findViewById(R.id.weeklynewspaper_item1);
			View item2View = convertView.findViewById(R.id.weeklynewspaper_item2);
			holder.image = (ImageView) item1View.findViewById(R.id.item_image);
			holder.title = (TextView) item1View.findViewById(R.id.item_text);
			holder.publishTime = (TextView) item1View.findViewById(R.id.item_public_time);

			holder.image2 = (ImageView) item2View.findViewById(R.id.item_image);
			holder.title2 = (TextView) item2View.findViewById(R.id.item_text);
			holder.publishTime2 = (TextView) item2View.findViewById(R.id.item_public_time);

			convertView.setTag(holder);
		} else {
			holder = (WeeklyNewspaperGridViewHolder) convertView.getTag();
		}

		// For any row below getCount the left index is inside the list, so item1 is not null here;
		// with 5 newspapers the last row, 2, reads index 4.
		WeeklyNewspaper item1 = getWeeklyNewspaper(position * 2);
		holder.title.setText(item1.name);
		holder.publishTime.setText(item1.createTime);
		holder.image.setTag(position * 2);
		// Both the plain tag and the tag keyed by R.id.item_image hold the item index; the click
		// listener reads the keyed one.
		holder.image.setTag(R.id.item_image, position * 2);
		imageLoader.displayImage(new CacheKey(
				"http://media.example/source/upload/column_pic/"
						+ item1.imgUrl, 1),
				holder.image, position * 2);
		holder.image.setOnClickListener(clickListener);

		WeeklyNewspaper item2 = getWeeklyNewspaper(position * 2 + 1);
		// The else branch below removes the background, so a recycled row whose right slot was
		// empty gets photo_bg back here.
		if (holder.image2.getBackground() == null) {
			holder.image2.setBackgroundResource(R.drawable.photo_bg);
		}
		holder.image2.setTag(position * 2 + 1);
		if (null != item2) {
			holder.title2.setText(item2.name);
			holder.publishTime2.setText(item2.createTime);
			holder.image2.setTag(R.id.item_image, position * 2 + 1);
			holder.image2.setOnClickListener(clickListener);
			imageLoader.displayImage(new CacheKey(
					"http://media.example/source/upload/column_pic/"
							+ item2.imgUrl, 1),
					holder.image2, position * 2 + 1);

		} else {
			// With an odd count the last row's right index, for example 5 out of 5, is past the
			// end. The text, background, click listener and bitmap are all cleared so that a
			// recycled row shows nothing stale.
			holder.title2.setText("");
			holder.publishTime2.setText("");
			holder.image2.setBackgroundDrawable(null);
			holder.image2.setOnClickListener(null);
			holder.image2.setImageBitmap(null);

		}
		return convertView;
	}

}
