package cn.net.braleno.itv.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.net.braleno.itv.activity.adapter.PageGalleryAdapter;
import cn.net.braleno.itv.activity.android.widget.PageGalleryItem;
import cn.net.braleno.itv.cache.CacheKey;

/**
 * Follows the page shown in the newspaper gallery: it becomes the page whose picture the download
 * button saves, its picture and its neighbours' are requested, and pages further away give theirs
 * back, as notifyChangeImage only fills the current page and its neighbours.
 */
final class PageItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final WeeklyNewspaperDetailActivity activity;

	PageItemSelectedListener(WeeklyNewspaperDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PageGalleryAdapter pages = activity.pageAdapter;
		PageGalleryItem current = pages.getGalleryItem(position);
		activity.imageInfo = current.item;
		// 1 (a loaded picture can be saved) or 0 (wait for notifyChangeImage).
		activity.downloadState = current.loaded ? 1 : 0;
		activity.currentBitmap = current.loaded ? current.bitmap : null;
		for (int i = 0; i < pages.getCount(); i++) {
			PageGalleryItem page = pages.getGalleryItem(i);
			if (Math.abs(i - position) > 1) {
				page.clearPage();
			} else if (!page.loaded) {
				activity.imageLoader.loadImage(new CacheKey(
						"http://media.example/source/upload/part_pic/" + page.item.imageUrl, 1), i);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
