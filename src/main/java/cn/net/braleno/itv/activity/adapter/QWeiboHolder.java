/*
 * Caches every view of one weibo row (avatar, name, text, time, source, pictures and retweet
 * block) so a recycled row can be bound without further lookups.
 */
package cn.net.braleno.itv.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class QWeiboHolder {

	ImageView profileImage;

	TextView screenName;

	ImageView attachmentImage;

	TextView createdAtView;

	TextView textView;

	ImageView thumbnailImage;

	View retweetLayout;

	TextView retweetTextView;

	ImageView retweetThumbnail;

	TextView sourceView;

	TextView responseView;

}
