/*
 * Holds the image, title, publish-time and checkbox views of one collect_movie_delete_item row,
 * filled in by MovieDeleteAdapter.getView.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

 final class MovieDeleteViewHolder {
	
	final  MovieDeleteAdapter adapter;
	
	MovieDeleteViewHolder(MovieDeleteAdapter adapter){
		this.adapter = adapter;
	}

	ImageView image;
	TextView title;
	TextView publishTime;
	CheckBox checkBox;
}
