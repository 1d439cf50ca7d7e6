/*
 * Builds, in code, a header of one picture with a translucent title bar across its bottom, and
 * loads the news picture through the inner HeaderImageLoad. The placeholder stays until
 * downloadImage finds the picture on disk or a BitmapLoadTask returns it to notifyChangeImage.
 * Either path goes through show, which keeps the bitmap for getBitmap. destroy cancels a running
 * task and recycles the kept bitmap, after which getBitmap returns null.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.task.BitmapLoadTask;

/**
 * 【文件名】ImageHeaderView.java
 * 【功能说明】动态详情页的头部: 新闻图片, 下方压着新闻标题
 */
public class ImageHeaderView extends FrameLayout {

	/** 新闻标题 */
	public TextView announceTitle;
	/** 新闻图片的加载 */
	public HeaderImageLoad imageLoad;

	private ImageView imageView;

	public ImageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This placeholder stays visible if imgUrl is blank or the download returns no bitmap.
		imageView.setImageResource(R.drawable.light_itv_bg);
		addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		announceTitle = new TextView(context);
		// 0x99 alpha is 153 of 255, about 60 percent black, so the picture shows through behind
		// the text.
		announceTitle.setBackgroundColor(0x99000000);
		announceTitle.setTextColor(Color.WHITE);
		announceTitle.setPadding(10, 6, 10, 6);
		addView(announceTitle, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		imageLoad = new HeaderImageLoad();
	}

	/**
	 * Loads the news picture from the disk cache or else downloads it, the way the news gallery
	 * (NewsImageAdapter) does, and keeps it for sharing until destroy.
	 */
	public final class HeaderImageLoad implements ImageChangeListener {

		private BitmapLoadTask task;
		private Bitmap bitmap;

		/**
		 * @param imgUrl 图片名, 即 ItvDynamic.imgUrl; 为空时不加载
		 */
		public void downloadImage(String imgUrl) {
			if (imgUrl == null || imgUrl.trim().length() == 0) {
				return;
			}
			// The cache key is built from the full url, made of a fixed base plus the picture
			// name.
			CacheKey key = new CacheKey("http://media.example/source/upload/news/" + imgUrl, 2);
			// If the disk read returns null, the picture is downloaded as though it were not
			// cached.
			Bitmap cached = ImageCache.existsOnDisk(key) ? ImageCache.loadFromDisk(key) : null;
			if (cached != null) {
				show(cached);
			} else {
				task = new BitmapLoadTask(this, key);
				task.execute();
			}
		}

		@Override
		public void notifyChangeImage(int index, Bitmap result, int resultCode) {
			// The task is cleared first so destroy does not cancel one that has finished. A null
			// result keeps the placeholder.
			task = null;
			if (result != null) {
				show(result);
			}
		}

		/** 已加载的图片, 未加载时为 null */
		public Bitmap getBitmap() {
			return bitmap;
		}

		/** Stops a download and frees the picture. */
		public void destroy() {
			if (task != null) {
				task.cancel(true);
				task = null;
			}
			// The view lets go of the bitmap before it is recycled, so it never draws a recycled
			// one.
			imageView.setImageDrawable(null);
			// The isRecycled check lets destroy run twice without recycling the same bitmap again.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}

		private void show(Bitmap result) {
			bitmap = result;
			imageView.setImageBitmap(result);
		}
	}
}
