/*
 * Lets the user rearrange channels by dragging rows in one list with two sections, "我的频道" loaded
 * by queryChannels and "更多" loaded by queryTypeOneChannels. A DataSetObserver on the section
 * adapter records that something changed. Leaving through the back key or the back button saves
 * both lists through ChannelDao and returns RESULT_OK when something changed, and returns
 * RESULT_CANCELED otherwise; ChannelProgramListActivity rebuilds its gallery only on RESULT_OK.
 */
package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.ChannelListAdapter;
import cn.net.braleno.itv.activity.adapter.SectionAdapter;
import cn.net.braleno.itv.activity.android.widget.DragableListView;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.ChannelDao;
import cn.net.braleno.itv.domain.Channel;

import java.util.ArrayList;

public class ChannelSetActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;

    private DragableListView channelListView;

    /**
     * Joins the two channel adapters into one list, so drag positions are flat indices that it
     * maps to a section and an index inside it.
     */
    SectionAdapter sectionAdapter;

    ChannelListAdapter myChannelAdapter;

    ChannelListAdapter moreChannelAdapter;

    private DragableListView.DropListener dropListener;

    ArrayList myChannels;

    ArrayList moreChannels;

    private ChannelDao channelStore;

    /**
     * Set by ChannelSetDataObserver on the first data change; it is never reset while the activity
     * lives.
     */
    boolean changed = false;

    /**
     * Saving happens before finish so the caller reads the new lists in its onActivityResult.
     */
    @Override
    public void onBackPressed() {
        if (changed) {
            channelStore.saveChannels(myChannels, moreChannels);

            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    /**
     * The back button is the only view given this listener, so any click here leaves the screen
     * the same way as the back key.
     */
    @Override
    public void onClick(View v) {
        if (changed) {
            channelStore.saveChannels(myChannels, moreChannels);

            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.channelset);

        channelStore = new ChannelDao(getApplicationContext());
        myChannels = channelStore.queryChannels();
        moreChannels = channelStore.queryTypeOneChannels();

        dropListener = new ChannelSetDropListener();
        backButton = (Button) findViewById(R.id.goback);

        ((TextView) findViewById(R.id.title)).setText(R.string.title_channelset);
        channelListView = (DragableListView) findViewById(R.id.listview);

        channelListView.setSelected(false);
        channelListView.setFocusable(false);
        channelListView.setClickable(false);
        // The "我的频道" section is added first and "更多" second, so they take section indices 0 and 1.
        sectionAdapter = new ChannelSetHeaderAdapter(this);

        myChannelAdapter = new ChannelListAdapter(this, myChannels);
        sectionAdapter.addSection("我的频道", myChannelAdapter);
        moreChannelAdapter = new ChannelListAdapter(this, moreChannels);
        sectionAdapter.addSection("更多", moreChannelAdapter);

        // The observer must be registered before any drop, or a move would not set changed and
        // would be lost when leaving.
        sectionAdapter.registerDataSetObserver(new ChannelSetDataObserver());

        channelListView.setAdapter(sectionAdapter);

        backButton.setOnClickListener(this);
        channelListView.setDropListener(dropListener);
    }

    @Override
    protected void onDestroy() {
        if (myChannelAdapter != null) {
            myChannelAdapter.clear();
        }
        if (moreChannelAdapter != null) {
            moreChannelAdapter.clear();
        }

        this.channelStore = null;
        super.onDestroy();
    }

    // 分组列表: "我的频道" 与 "更多"
    static class ChannelSetHeaderAdapter extends SectionAdapter {

        /**
         * Section header adapter for the two channel groups.
         */
        ChannelSetHeaderAdapter(Context context) {
            super(context);
        }

        /**
         * Returns true for every section index.
         */
        @Override
        public boolean isSectionEnabled(int sectionIndex) {
            return true;
        }
    }

    // 列表数据变化后, 退出时保存频道设置
    private class ChannelSetDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            changed = true;
            super.onChanged();
        }
    }

    /**
     * Handles a finished drag from flat position from to flat position to, returning whether the
     * lists changed.
     */
    private class ChannelSetDropListener implements DragableListView.DropListener {
        @Override
        public boolean drop(int from, int to) {

            // Dropping a row back on its own place changes nothing.
            if (from == to) {
                return false;
            } else if (sectionAdapter.isEnabled(from)) {
                // Any row (not a header) moves, within its section or into the other one; the
                // old bounds at myChannels.size() kept every row in its section.
                int fromSection = sectionAdapter.getSectionForPosition(from);
                int fromPosition = sectionAdapter.getPositionInSectionForPosition(from);
                Channel channel = (Channel) sectionAdapter.getSections()[fromSection].adapter.getItem(fromPosition);

                // The item is removed before "to" is resolved, so that index is mapped against
                // the shortened list.
                sectionAdapter.removeChannel(fromSection, fromPosition);

                int toSection = sectionAdapter.getSectionForPosition(to);
                int toPosition = sectionAdapter.getPositionInSectionForPosition(to);

                // The channel goes into the section and offset under the drop point, which may be
                // the other section, so it can move between "我的频道" and "更多".
                sectionAdapter.addChannel(channel, toSection, toPosition);

                return true;
            }

            // Drags that start on a disabled row leave both lists unchanged.
            return false;
        }
    }
}
