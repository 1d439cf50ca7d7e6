/*
 * A clickable span that keeps a context and a video url; a click starts VideoPlayerActivity with
 * the url in the extra media_url.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.net.braleno.itv.activity.VideoPlayerActivity;

/**
 * 【文件名】MediaSpan.java
 * 【功能说明】周报正文中的视频链接: 点击后用播放器播放链接的地址
 */
public class MediaSpan extends ClickableSpan {

	/**
	 * Held so the click can start the player activity from it.
	 */
	private Context context;
	/** 视频地址 */
	private String url;

	public MediaSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("media_url", url));
	}
}
