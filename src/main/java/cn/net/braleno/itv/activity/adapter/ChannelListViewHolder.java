/*
 * Inflates one channelset_list_item view, with no parent, through the owning adapter's inflater,
 * and keeps its item_text TextView so ChannelListAdapter can set the channel name.
 */
package cn.net.braleno.itv.activity.adapter;

import android.view.View;
import android.widget.TextView;

import cn.net.braleno.itv.R;

final class ChannelListViewHolder {

	final ChannelListAdapter adapter;
	View view;
    TextView title;

    public ChannelListViewHolder(final ChannelListAdapter adapter) {
        this.adapter = adapter;
        view = adapter.inflater.inflate(R.layout.channelset_list_item, null);
        title = (TextView) view.findViewById(R.id.item_text);
    }
}
