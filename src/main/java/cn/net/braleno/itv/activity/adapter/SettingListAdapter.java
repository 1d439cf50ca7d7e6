/*
 * Backs an expandable list. groupTitles names the groups, and children[g] holds the Notice rows
 * under group g, each drawn as its title plus a button labelled with its content. A Notice with id
 * 1 gets the check-update listener and one with id 2 gets the clear-cache listener. Both listeners
 * only post message 4 or 5 to the handler passed in, so the work itself happens wherever that
 * handler is owned. Group rows show a down arrow when expanded and a right arrow when collapsed.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.Notice;

public final class SettingListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	private String[] groupTitles;

	/**
	 * Must have an entry for every title index, because getChildrenCount and getChildView index it
	 * directly by group position.
	 */
	private Notice[][] children;

	/**
	 * Package-visible so both click listeners can post to it.
	 */
	Handler handler;

	private CheckUpdateClickListener checkUpdateListener;

	private ConfirmClearCacheClickListener clearCacheListener;

	public SettingListAdapter(Context context, Handler handler, String[] titles, Notice[][] resultArrays) {
		this.inflater = LayoutInflater.from(context);
		this.groupTitles = titles;
		this.children = resultArrays;
		// The listeners read adapter.handler only when clicked, so assigning handler after
		// creating them works.
		this.checkUpdateListener = new CheckUpdateClickListener(this);
		this.clearCacheListener = new ConfirmClearCacheClickListener(this);
		this.handler = handler;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Notice item = this.children[groupPosition][childPosition];

		ChildHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.setting_child_list_item, null);
			holder = new ChildHolder();
			holder.titleView = ((TextView) convertView.findViewById(R.id.item_text));
			holder.button = ((Button) convertView.findViewById(R.id.btn));
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.button.setText(item.content);
		// Ids other than 1 and 2 set no listener here, so a recycled button keeps the listener
		// from its previous row.
		if (item.id == 1) {
			holder.button.setOnClickListener(this.checkUpdateListener);
		} else if (item.id == 2) {
			holder.button.setOnClickListener(this.clearCacheListener);
		}
		holder.titleView.setText(item.title);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupTitles[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return this.groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.group_list_item, null);
			holder = new GroupHolder();
			holder.titleView = ((TextView) convertView.findViewById(R.id.item_text));
			holder.arrowImage = ((ImageView) convertView.findViewById(R.id.item_image));
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Each group row shows its title from the same array that getGroup returns.
		holder.titleView.setText(this.groupTitles[groupPosition]);

		if (isExpanded) {
			holder.arrowImage.setImageResource(R.drawable.down);
		} else {
			holder.arrowImage.setImageResource(R.drawable.right);
		}
		return convertView;
	}

	/**
	 * Ids are plain positions, and the adapter never replaces its arrays after construction.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}
}
