/*
 * Shows the collected weekly newspapers with checkboxes for batch deletion. The list is read once
 * from CollectDao in the constructor. selectedIds gathers the ids of checked rows through
 * WeeklyNewspaperCheckedListener and selectAll. deleteSelected then hands the set to the DAO
 * together with the "t_collect_weeklynewspaper" table name.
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
import cn.net.braleno.itv.domain.WeeklyNewspaper;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.utils.GridImageLoader;

import java.util.HashSet;
import java.util.List;

public final class WeeklyNewspaperDeleteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List newspapers;

	private CollectDao dao;

	/**
	 * Keyed by newspaper id rather than by row, so checked state survives view recycling; it is
	 * package-visible so that the checked listener can change it.
	 */
	HashSet selectedIds;

	private GridImageLoader imageLoader;

	public WeeklyNewspaperDeleteAdapter(Context context,
			CollectDao dao, GridImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		newspapers = dao.queryCollectNewspapers();
		selectedIds = new HashSet();	
		this.dao = dao;
	}

	private WeeklyNewspaper getWeeklyNewspaper(int i) {
		return (WeeklyNewspaper) newspapers.get(i);
	}
	
	/**
	 * Returns the number of ids passed to the DAO, 0 for an empty selection, or -1 when the DAO
	 * throws, in which case the set is kept.
	 */
	public int deleteSelected() {
		int count = 0;
		if(!selectedIds.isEmpty()) {
			try{
				dao.deleteByIds(selectedIds, "t_collect_weeklynewspaper");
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
	 * Checking adds every loaded newspaper's id and unchecking empties the set;
	 * notifyDataSetChanged makes the visible checkboxes read the set again.
	 */
	public void selectAll(boolean checked){
		if(checked){
			for (WeeklyNewspaper m : (List<WeeklyNewspaper>) newspapers){
				selectedIds.add(m.id);
			}
		}else {
			selectedIds.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return null == newspapers ? 0 : newspapers.size();
	}

	public Object getItem(int i) {
		return getWeeklyNewspaper(i);
	}

	public long getItemId(int i) {
		return i;
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		WeeklyNewspaperDeleteViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.collect_weeklynewspaper_delete_item, null);
			holder = new WeeklyNewspaperDeleteViewHolder(this);
			
			holder.icon = (ImageView)view.findViewById(R.id.item_image);
			holder.title =(TextView) view.findViewById(R.id.item_text);
			holder.time = (TextView) view.findViewById(R.id.item_public_time);
			holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
			
			view.setTag(holder);
		} else {
			holder = (WeeklyNewspaperDeleteViewHolder)view.getTag();
		}
		
		final WeeklyNewspaper item =getWeeklyNewspaper(position);
		holder.title.setText(item.name);
		holder.time.setText(item.createTime);
		holder.icon.setTag(position);
		// The same position is used as the icon's tag and as the loader's position argument; the
		// key is a fixed base path plus imgUrl.
		imageLoader.displayImage(new CacheKey(
		 "http://media.example/source/upload/column_pic/" + item.imgUrl, 1),
		 holder.icon, position);
		
		// The listener is swapped in before setChecked, so the state change on a recycled row
		// reaches the listener bound to this row's newspaper instead of the previous one.
		holder.checkBox.setOnCheckedChangeListener(new WeeklyNewspaperCheckedListener(this, item));
		holder.checkBox.setChecked(selectedIds.contains(item.id));
		return view;
	}
}
