/*
 * Supplies one channel logo per position to a Gallery. Each logo is read from the app's assets as
 * "channel_logo/<id>.png", and a default drawable is used when the file cannot be opened or
 * decoded. Decoded bitmaps are kept in a map of weak references keyed by position, so getView
 * reuses a bitmap until the collector clears it or recycleBitmaps recycles it. Padding and row
 * height come from integer resources read in the constructor.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.Channel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChannelGalleryAdapter extends BaseAdapter {
	
	/**
	 * Both starting values are overwritten in the constructor by the gallery_padding and
	 * gallery_height resources.
	 */
	private int padding=20;   
	private int height=100; 

	private Context context;
	private List channels;
	private AssetManager assets;
	
	/**
	 * Maps a boxed Integer position to a WeakReference to that position's decoded Bitmap, so
	 * bitmaps can be reclaimed without any eviction code here.
	 */
	private HashMap bitmapCache;

	public ChannelGalleryAdapter(Context context, List channels) {
		this.context = context;
		assets = context.getAssets();
		this.channels = channels;
		padding = context.getResources().getInteger(R.integer.gallery_padding);
		height = context.getResources().getInteger(R.integer.gallery_height);
		bitmapCache = new HashMap();
	}

	public Channel getChannel(int i) {
		return (Channel) channels.get(i);
	}
	
	/**
	 * Removes every entry while iterating and recycles each bitmap that is still reachable and not
	 * already recycled; the next getView for a position decodes from assets again.
	 */
	public void recycleBitmaps() {
		if (bitmapCache.isEmpty()) return;
		Bitmap bitmap = null;
		for (Iterator iterator = bitmapCache.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			iterator.remove();
			bitmap = (Bitmap) ((WeakReference) entry.getValue()).get();
			if (bitmap != null && !bitmap.isRecycled()) 
				bitmap.recycle();
		}
	}

	public int getCount() {
		return null == channels ? 0 : channels.size();
	}

	public Object getItem(int position) {
		return getChannel(position);
	}

	public long getItemId(int position) {
		return getChannel(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, height));
		imageView.setPadding(padding, 0, padding, 0);

		Bitmap bitmap = null;
		// A cached bitmap is used only while the reference still holds it and it has not been
		// recycled; otherwise control falls through to decoding.
		WeakReference reference = (WeakReference) bitmapCache.get(position);
		if (reference != null) {
			bitmap = (Bitmap) reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
				return imageView;
			}
		}

		InputStream is = null;
		try {
			is = assets.open("channel_logo/" + getItemId(position) + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			// decodeStream returns null for data it cannot decode; then nothing is cached and the
			// default image is shown.
			if (bitmap != null) {
				bitmapCache.put(position, new WeakReference(bitmap));
				imageView.setImageBitmap(bitmap);
				return imageView;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		imageView.setImageResource(R.drawable.channel_default);
		return imageView;
	}

}
