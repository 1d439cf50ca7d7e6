/*
 * Opens ImageViewerActivity for a tapped weibo picture. The URL is read from the view's
 * R.id.thumbnail tag, which QWeiboAdapter sets, and is passed on as the "image-url" extra.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.ImageViewerActivity;

final class ImageClickListener implements View.OnClickListener {

	final QWeiboAdapter adapter;

	ImageClickListener(QWeiboAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		String imageUrl = (String) view.getTag(R.id.thumbnail);
		// Only http or https URLs start the viewer. A null or any other tag does nothing.
		if (URLUtil.isNetworkUrl(imageUrl))
			adapter.context.startActivity(new Intent(adapter.context, ImageViewerActivity.class).putExtra(
					"image-url", imageUrl));
	}
}
