/*
 * Shows weibo statuses as list rows with the author's nick, avatar, text, time, source, an
 * optional picture and an optional retweet with its own picture. Rows are recycled through a
 * QWeiboHolder kept in the view's tag, and all images go through the shared ImageLoader with one
 * decoded default bitmap as the placeholder. Tapping a picture hands its middle-size URL, stored
 * under the R.id.thumbnail tag, to ImageClickListener. addStatuses appends more statuses, and
 * clear releases the adapter's data for good.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.utils.DateUtils;
import cn.net.braleno.itv.utils.ImageLoader;

import com.mime.qweibo.RetweetDetails;
import com.mime.qweibo.Status;

import java.util.Date;
import java.util.List;

/**
 * 腾讯微博列表适配器
 *
 */
public final class QWeiboAdapter extends BaseAdapter {

	/**
	 * Package-visible so ImageClickListener can start the viewer activity from it.
	 */
	Context context;

	private LayoutInflater inflater;

	/**
	 * This is the caller's own list, not a copy, so addStatuses and clear change that list in
	 * place.
	 */
	private List statuses;

	private ImageLoader imageLoader;

	/**
	 * Decoded once in the constructor and used as the placeholder for avatars and for both picture
	 * slots.
	 */
	private Bitmap defaultThumbnail;

	private ImageClickListener clickListener;

	public QWeiboAdapter(Context context, List statuses, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.statuses = statuses;
		this.imageLoader = imageLoader;
		this.defaultThumbnail = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_thumbnail_default)).getBitmap();
		this.clickListener = new ImageClickListener(this);
	}

	private Status getStatus(int position) {
		return (Status) this.statuses.get(position);
	}

	/**
	 * Empties the list and drops the inflater, listener and placeholder. Afterwards getCount
	 * returns 0 and addStatuses ignores new data, so the adapter cannot be filled again.
	 */
	public void clear() {
		if (this.statuses != null) {
			this.statuses.clear();
		}
		this.statuses = null;
		this.inflater = null;
		this.clickListener = null;
		this.defaultThumbnail = null;
	}

	/**
	 * Null or empty batches, or any call after clear, change nothing. Otherwise the rows are
	 * appended and the list is redrawn.
	 */
	public void addStatuses(List statuses) {
		if ((statuses != null) && (!statuses.isEmpty()) && (this.statuses != null)) {
			this.statuses.addAll(statuses);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.statuses == null ? 0 : this.statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return getStatus(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Status status = getStatus(position);

		QWeiboHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.qweibo_list_item, null);
			holder = new QWeiboHolder();
			holder.profileImage = ((ImageView) convertView.findViewById(R.id.profile_image));
			holder.screenName = ((TextView) convertView.findViewById(R.id.screen_name));
			holder.attachmentImage = ((ImageView) convertView.findViewById(R.id.attachment));
			holder.createdAtView = ((TextView) convertView.findViewById(R.id.created_at));
			holder.textView = ((TextView) convertView.findViewById(R.id.text));
			holder.thumbnailImage = ((ImageView) convertView.findViewById(R.id.thumbnail));
			holder.retweetLayout = convertView.findViewById(R.id.retweet);
			holder.retweetTextView = ((TextView) convertView.findViewById(R.id.retweet_text));
			holder.retweetThumbnail = ((ImageView) convertView.findViewById(R.id.retweet_thumbnail));
			holder.sourceView = ((TextView) convertView.findViewById(R.id.source));
			holder.responseView = ((TextView) convertView.findViewById(R.id.response));
			convertView.setTag(holder);
		} else {
			holder = (QWeiboHolder) convertView.getTag();
		}

		// Each row gets three loader slot numbers: index for the avatar, index + 1 for the status
		// picture and index + 2 for the retweet picture. Position 4 uses 12, 13 and 14, so no two
		// image views in the list share a number.
		int index = position * 3;

		holder.screenName.setText(status.getNick());
		if (!TextUtils.isEmpty(status.getThumbnailPicture())) {
			holder.attachmentImage.setVisibility(View.VISIBLE);
			holder.thumbnailImage.setVisibility(View.VISIBLE);
			// The keyed tag holds the URL that a click opens. The plain tag set just after holds
			// the slot number, and the two tags do not overwrite each other.
			holder.thumbnailImage.setTag(R.id.thumbnail, status.getMiddlePicture());
			holder.thumbnailImage.setOnClickListener(clickListener);
			holder.thumbnailImage.setTag(index + 1);
			// The small picture is loaded into the row; the middle-size one is used only by the
			// viewer.
			this.imageLoader.displayImageWithPlaceholder(new CacheKey(status.getThumbnailPicture(), 3), holder.thumbnailImage,
					index + 1, defaultThumbnail);
		} else {
			// A view set to GONE keeps its old tags and listener but cannot be tapped.
			holder.attachmentImage.setVisibility(View.GONE);
			holder.thumbnailImage.setVisibility(View.GONE);
		}
		holder.createdAtView.setText(DateUtils.format(new Date(status.getCreatedAt()), "yyyy-MM-dd HH:mm"));
		holder.textView.setText(status.getText());

		RetweetDetails retweet = status.getRetweetDetails();
		if (retweet != null) {
			// The retweet's author and text are shown together in one view as "@nick：text".
			holder.retweetTextView.setText("@" + retweet.getNick() + "：" + retweet.getText());
			holder.retweetLayout.setVisibility(View.VISIBLE);

			// A retweet's picture also shows attachmentImage; without one, the original post's
			// thumbnail decides.
			if (!TextUtils.isEmpty(retweet.getThumbnailPicture())) {
				holder.attachmentImage.setVisibility(View.VISIBLE);
				holder.retweetThumbnail.setVisibility(View.VISIBLE);
				holder.retweetThumbnail.setTag(R.id.thumbnail, retweet.getMiddlePicture());
				holder.retweetThumbnail.setOnClickListener(clickListener);
				holder.retweetThumbnail.setTag(index + 2);
				this.imageLoader.displayImageWithPlaceholder(new CacheKey(retweet.getThumbnailPicture(), 3),
						holder.retweetThumbnail, index + 2, defaultThumbnail);
			} else {
				holder.attachmentImage.setVisibility(TextUtils.isEmpty(status.getThumbnailPicture()) ? View.GONE : View.VISIBLE);
				holder.retweetThumbnail.setVisibility(View.GONE);
			}
		} else {
			holder.retweetLayout.setVisibility(View.GONE);
		}
		holder.sourceView.setText("来自" + status.getSource());

		// The avatar is requested on every bind, after the pictures, using the row's base slot
		// number.
		holder.profileImage.setTag(index);
		this.imageLoader.displayImageWithPlaceholder(new CacheKey(status.getHead(), 3), holder.profileImage, index, defaultThumbnail);

		return convertView;
	}
}
