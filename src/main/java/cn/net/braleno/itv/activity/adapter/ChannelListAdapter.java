/*
 * Lists channel names, building one row view per position through ChannelListViewHolder. The
 * holders are kept in a map keyed by position, so each position gets back the same view object and
 * convertView is ignored. clear empties both the holder map and the channel list, which is the
 * list object the caller passed in.
 */
package cn.net.braleno.itv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.net.braleno.itv.domain.Channel;

import java.util.HashMap;
import java.util.List;

public final class ChannelListAdapter extends BaseAdapter {

	private HashMap viewHolders;

	private List channels;

	LayoutInflater inflater;

	public ChannelListAdapter(Context context, List channels) {
		this.channels = channels;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		viewHolders = new HashMap();
	}

	public Channel getChannel(int position) {
		return (Channel) channels.get(position);
	}

	public void clear() {
		viewHolders.clear();
		channels.clear();
	}

	public void remove(int position) {
		channels.remove(position);
	}

	public void add(int position, Channel channel) {
		channels.add(position, channel);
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

		Channel channel = getChannel(position);
		
		// The holder for a position is created on first request and then reused; only its title
		// text is refreshed from the channel now at that position.
		ChannelListViewHolder viewHolder = (ChannelListViewHolder) viewHolders.get(position);
		if (null == viewHolder) {
			viewHolder = new ChannelListViewHolder(this);
			viewHolders.put(position, viewHolder);
		}
		viewHolder.title.setText(channel.name);

		return viewHolder.view;
	}

}
