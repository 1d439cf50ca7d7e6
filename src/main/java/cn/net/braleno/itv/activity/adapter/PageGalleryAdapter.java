/*
 * Supplies a gallery with one prebuilt PageGalleryItem for each newspaper part, each labelled with
 * its page number out of the total. The items are created in the constructor and returned
 * unchanged by getView, so each position always shows its own view. clearCaches asks every item to
 * drop its cache.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.net.braleno.itv.activity.android.widget.PageGalleryItem;
import cn.net.braleno.itv.domain.NewspaperPart;

import java.util.ArrayList;
import java.util.List;

public final class PageGalleryAdapter extends BaseAdapter {

	private List items = new ArrayList();

	public PageGalleryAdapter(Context context, List parts) {
		// Labels are 1-based: with 4 parts, the third reads "3/4".
		int count = parts.size();
		for (int i = 0; i < count; i++)
			this.items.add(new PageGalleryItem(context, new StringBuilder().append(i + 1).append("/").append(count).toString(),
					(NewspaperPart) parts.get(i)));
	}

	public PageGalleryItem getGalleryItem(int position) {
		return (PageGalleryItem) this.items.get(position);
	}

	public void clearCaches() {
		for (PageGalleryItem item : (List<PageGalleryItem>)items)
			item.clearCache();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getGalleryItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each page is its own prebuilt view.
		return (View) this.items.get(position);
	}
}
