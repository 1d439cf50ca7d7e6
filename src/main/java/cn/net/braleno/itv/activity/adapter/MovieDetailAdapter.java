/*
 * Backs an expandable list whose group titles come from a String array and whose children come
 * from a two-dimensional Movie array, where movies[g] holds the children of group g. Child rows
 * show name, time and a poster loaded through the ImageLoader. Group rows show the title and an
 * arrow that follows the expanded state. Both kinds of row reuse inflated views through holders
 * kept as view tags. setMovies swaps the data and redraws.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.utils.ImageLoader;

public final class MovieDetailAdapter extends BaseExpandableListAdapter {

	private String[] groups;
	private LayoutInflater inflater;
	/**
	 * Indexed as movies[group][child]; a null row counts as a group with no children.
	 */
	private Movie[][] movies;
	private ImageLoader imageLoader;

	public MovieDetailAdapter(Context context, String[] groups, Movie[][] movies,
			ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.movies = movies;
		this.imageLoader = imageLoader;
	}

	public final Movie getMovie(int groupPosition, int childPosition) {
		return this.movies[groupPosition][childPosition];
	}

	public final boolean hasStableIds() {
		return true;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public final void setMovies(Movie[][] movies) {
		this.movies = movies;
		notifyDataSetChanged();
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return getMovie(groupPosition, childPosition);
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		RelateChildViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through its tag.
		if (convertView == null) {
			viewHolder = new RelateChildViewHolder(this);
			convertView = inflater.inflate(R.layout.movie_relate_child_list_item, null);
			viewHolder.imageView = ((ImageView) convertView.findViewById(R.id.item_image));
			viewHolder.titleView = ((TextView) convertView.findViewById(R.id.item_text));
			viewHolder.timeView = ((TextView) convertView.findViewById(R.id.item_public_time));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RelateChildViewHolder) convertView.getTag();
		}

		Movie movie = this.movies[groupPosition][childPosition];
		viewHolder.titleView.setText(movie.name);
		viewHolder.timeView.setText(movie.movTime);
		// The tag is childPosition plus 100000, and the same number goes to displayImage; for
		// example, child 3 gets 100003.
		viewHolder.imageView.setTag(Integer.valueOf(childPosition + 100000));
		// The poster URL is a fixed base followed by movie.picUrl, wrapped in a CacheKey with 0 as
		// its second argument.
		imageLoader.displayImage(new CacheKey("http://images.example/source/upload/item_pic/"
				+ movie.picUrl, 0), viewHolder.imageView,
				childPosition + 100000);
		return convertView;
	}

	public final int getChildrenCount(int groupPosition) {
		// Returns 0 when the whole array or this group's row is null. For example, movies {null,
		// [a, b]} gives 0 for group 0 and 2 for group 1.
		return (this.movies == null) || (this.movies[groupPosition] == null) ? 0
				: this.movies[groupPosition].length;
	}

	public final Object getGroup(int groupPosition) {
		return this.groups[groupPosition];
	}

	public final int getGroupCount() {
		// The count follows groups only. movies must have at least as many rows as groups, or
		// getChildrenCount indexes past its end.
		return this.groups == null ? 0 : this.groups.length;
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RelateGroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_list_item, null);
			viewHolder = new RelateGroupViewHolder(this);
			viewHolder.titleView = ((TextView) convertView.findViewById(R.id.item_text));
			viewHolder.arrowView = ((ImageView) convertView.findViewById(R.id.item_image));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RelateGroupViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(this.groups[groupPosition]);
		// The arrow is set on every bind because a recycled row may come from a group in the other
		// state.
		if (isExpanded) {
			viewHolder.arrowView.setImageResource(R.drawable.down);
		} else {
			viewHolder.arrowView.setImageResource(R.drawable.right);
		}
		return convertView;
	}
}
