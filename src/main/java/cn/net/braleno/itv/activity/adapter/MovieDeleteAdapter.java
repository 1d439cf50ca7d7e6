/*
 * Shows the collected movies with checkboxes for batch deletion. The movie list is read once from
 * CollectDao in the constructor. selectedIds collects the movieIds of checked rows, and
 * deleteSelected passes it to the DAO together with the "t_collect_movie" table name.
 */
package cn.net.braleno.itv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.utils.GridImageLoader;

import java.util.HashSet;
import java.util.List;

public final class MovieDeleteAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List movies;
	
	private CollectDao dao;
	
	/**
	 * Holds movieId values rather than row positions or views, so a selection survives view
	 * recycling; it is package-visible so that MovieCheckedListener can change it.
	 */
	HashSet selectedIds;
	
	private GridImageLoader imageLoader;
	
	public MovieDeleteAdapter(Context context,CollectDao dao, GridImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		movies = dao.queryCollectMovies();
		selectedIds = new HashSet();
		this.dao = dao;
	}

	private Movie getMovie(int i) {
		return (Movie)movies.get(i);
	}
	
	/**
	 * Returns the number of ids passed to the DAO, 0 when nothing is selected, or -1 if the DAO
	 * throws; on failure the selection is not cleared.
	 */
	public int deleteSelected() {
		int count = 0;
		if(!selectedIds.isEmpty()) {
			try{
				dao.deleteByIds(selectedIds, "t_collect_movie");
				count = selectedIds.size();
				selectedIds.clear();
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return count;
	}
 
	/**
	 * Checking adds the id of every loaded movie and unchecking clears the set; the redraw makes
	 * each visible checkbox read the set again.
	 */
	public void selectAll(boolean checked){
		if(checked){
			for (Movie m : (List<Movie>) movies){
				selectedIds.add(m.movieId);
			}
		}else {
			selectedIds.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return null == movies ? 0 : movies.size();
	}

	public Object getItem(int i) {
		return getMovie(i);
	}

	public long getItemId(int i) {
		return i;
	}
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		MovieDeleteViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_movie_delete_item,  null);

			holder = new MovieDeleteViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.item_public_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
			
			convertView.setTag(holder);
		} else {
			holder = (MovieDeleteViewHolder) convertView.getTag();
		}

		Movie item = getMovie(position);
		holder.title.setText(item.name);
		holder.publishTime.setText(item.movTime);
		holder.image.setTag(position);
		imageLoader.displayImage(new CacheKey(
				"http://media.example/source/upload/item_pic/" + item.picUrl,
				0),
				holder.image, position);
		// The new listener has to be attached before setChecked. Otherwise the old listener of a
		// recycled row, still bound to the previous movie, would receive the change and alter that
		// movie's selection. In this order the callback only confirms the current movie's existing
		// membership.
		holder.checkBox.setOnCheckedChangeListener(new MovieCheckedListener(this, item));
		
		holder.checkBox.setChecked(selectedIds.contains(item.movieId));
		return convertView;
	}

}
