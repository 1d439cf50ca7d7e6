/*
 * Shows a three-day TV guide: a gallery of the user's channels, and below it the program list of
 * the selected channel for today, yesterday or the day before, picked with three tab buttons.
 * onCreate reads the channels from ChannelDao and starts a ChannelListTask for day 0. The task
 * reports back through onResult with a map from channel id to Channel, which is cached per day and
 * drawn by showProgramList. loadingState tracks the running load, and the click handlers start a
 * new task only while it is -1. Each day keeps its last load outcome and gallery index, so a tab
 * switch can redraw a cached map, show a stored error or start a load; a settings result with
 * request code 10000 rebuilds the gallery.
 */
package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.ChannelGalleryAdapter;
import cn.net.braleno.itv.activity.adapter.ChannelProgramAdapter;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.MapCallback;
import cn.net.braleno.itv.db.appointment.AppointmentDao;
import cn.net.braleno.itv.db.appointment.ChannelDao;
import cn.net.braleno.itv.domain.Channel;
import cn.net.braleno.itv.domain.TvProgram;
import cn.net.braleno.itv.task.ChannelListTask;
import cn.net.braleno.itv.utils.DateUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is its own listener for button clicks, gallery and list item clicks, and
 * ChannelListTask results (onResult from MapCallback), so every event for this screen passes
 * through the methods below.
 */
public class ChannelProgramListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MapCallback {

    /**
     * Source of the channel list for the gallery; it is queried in onCreate and again after
     * ChannelSetActivity returns RESULT_OK.
     */
    private ChannelDao channelStore;

    /**
     * Only handed on to ChannelProgramAdapter when the adapter is built in showProgramList.
     */
    private AppointmentDao appointmentStore;

    /**
     * Channels shown in the gallery, in the order queryChannels returns them; an empty list puts
     * the screen into showEmptyState and disables the day tabs.
     */
    List channelList;

    /**
     * Created on the first showProgramList call and reused afterwards through updatePrograms, so
     * the ListView keeps a single adapter.
     */
    private ChannelProgramAdapter programAdapter;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private ChannelProgramAppointmentReceiver appointmentReceiver;

    /**
     * 返回
     */
    private Button goBackButton;

    /**
     * 频道设置
     */
    private Button refreshButton;

    /**
     * loadingBar, rootView and loadErrorView are switched so that normally only one of them is
     * visible: the bar while loading, the root view once a list is shown, the error view after a
     * failed load.
     */
    private View loadingBar;

    private View loadErrorView;

    private TextView loadErrorTips;

    private LinearLayout rootView;

    private Gallery channelGallery;

    /**
     * 频道名称
     */
    private TextView channelNameView;

    private ListView programList;

    /**
     * Set as the ListView's empty view in onCreate, so it appears whenever the program adapter has
     * no rows.
     */
    private View emptyView;

    /**
     * 频道列表为空时显示
     */
    private View secondEmptyView;

    private Button todayButton;

    private Button yesterdayButton;

    private Button dayBeforeYesterdayButton;

    /**
     * Most recent task started by loadDay; onDestroy cancels it so a late result does not reach a
     * destroyed activity.
     */
    private ChannelListTask loadTask;

    /**
     * Selected day tab: 0 today, 1 yesterday, 2 the day before. It is set by the select*Tab
     * methods and reset to 0 when the channel list becomes empty.
     */
    int currentTab = 0;

    /**
     * 加载状态: 0 正常, 1 无更新, 2 无网络
     */
    private int todayLoadState = 0;

    /**
     * Same codes as todayLoadState, for day 1.
     */
    private int yesterdayLoadState = 0;

    private int dayBeforeLoadState = 0;

    /**
     * Index into channelAdapter of the channel picked for today. Each day keeps its own index, so
     * switching tabs can land on a different channel.
     */
    int todayPosition = 0;

    /**
     * Same meaning as todayPosition, for day 1.
     */
    private int yesterdayPosition = 0;

    private int dayBeforePosition = 0;

    /**
     * 正在加载的日期, -1 表示没有加载任务
     */
    private int loadingState = -1;

    /**
     * Set in onActivityResult and read in onResume, which Android calls right after it, so
     * onResume skips its own redraw when the settings result has already redrawn the list;
     * onResume then resets it.
     */
    private boolean resultReceived = false;

    /**
     * Today's loaded map from channel id to Channel; null means not loaded yet or discarded.
     * onResult replaces it with each successful day-0 load.
     */
    HashMap todayChannels;

    private HashMap yesterdayChannels;

    private HashMap dayBeforeChannels;

    /**
     * Maps a gallery position to its Channel; every lookup in the day maps goes through
     * getChannel(position).id.
     */
    ChannelGalleryAdapter channelAdapter;

    /**
     * Resets all three days to the same starting index, discarding any channel the user picked:
     * index 1 when there are at least three channels, otherwise 0. For example, 5 channels give 1,
     * 2 channels give 0, and a null list also gives 0.
     */
    private void updateSelectionPositions() {
        if (channelList != null && channelList.size() >= 3) {
            todayPosition = 1;
            yesterdayPosition = 1;
            dayBeforePosition = 1;
        } else {
            todayPosition = 0;
            yesterdayPosition = 0;
            dayBeforePosition = 0;
        }
    }

    /**
     * Marks the day as loading, swaps the content for the loading bar and starts a
     * ChannelListTask; the result arrives later in onResult, which clears loadingState again.
     */
    private void loadDay(int day) {
        loadingState = day;

        rootView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);

        loadingState = day;
        loadTask = new ChannelListTask(this, day);
        loadTask.execute();
    }

    /**
     * Fills the program list for one channel. A null channel, meaning the loaded map has no entry
     * for the selected id, still shows the channel name from the strip and an empty list. The
     * second updatePrograms argument is true only for day 0. scrollToTop scrolls back to the top
     * only when the adapter is reused.
     */
    void showProgramList(Channel channel, int day, boolean scrollToTop) {
        // A found channel uses its own name in the title, shown as "<name>-节目单".
        if (channel != null) {
            List programs = channel.programs;
            channelNameView.setText(new StringBuilder(String.valueOf(channel.name)).append("-节目单").toString());

            // A null or empty program list falls through to the branches below, which hand the
            // adapter null instead of a list.
            if ((programs != null) && (!programs.isEmpty())) {
                // Day 0 is the only day whose programs get true for the flag; days 1 and 2 share
                // the default branch.
                switch (day) {
                    case 0:
                        if (programAdapter == null) {
                            programAdapter = new ChannelProgramAdapter(this, this.appointmentStore, programs, true);
                            programList.setAdapter(programAdapter);
                        } else {
                            programAdapter.updatePrograms(programs, true);
                            if (scrollToTop)
                                programList.setSelection(0);
                        }
                        break;
                    default:
                        if (programAdapter == null) {
                            programAdapter = new ChannelProgramAdapter(this, this.appointmentStore, programs, false);
                            programList.setAdapter(programAdapter);
                        } else {
                            programAdapter.updatePrograms(programs, false);
                            if (scrollToTop)
                                programList.setSelection(0);
                        }

                }
            } else if (programAdapter == null) {
                programAdapter = new ChannelProgramAdapter(this, this.appointmentStore, null, false);
                programList.setAdapter(programAdapter);
            } else {
                programAdapter.updatePrograms(null, false);
            }
        } else {
            // With no map entry the title comes from the gallery channel at that day's stored
            // index; a day outside 0 to 2 leaves the previous title in place.
            switch (day) {
                case 0:
                    channelNameView
                            .setText(new StringBuilder(String.valueOf(channelAdapter.getChannel(todayPosition).name))
                                    .append("-节目单").toString());
                    break;
                case 1:
                    channelNameView
                            .setText(new StringBuilder(String.valueOf(channelAdapter.getChannel(yesterdayPosition).name))
                                    .append("-节目单").toString());
                    break;
                case 2:
                    channelNameView
                            .setText(new StringBuilder(String.valueOf(channelAdapter.getChannel(dayBeforePosition).name))
                                    .append("-节目单").toString());
                    break;
            }

            if (programAdapter == null) {
                programAdapter = new ChannelProgramAdapter(this, this.appointmentStore, null, false);
                programList.setAdapter(programAdapter);
            } else {
                programAdapter.updatePrograms(null, false);
            }
        }

        // Every path ends here, so a call always replaces the loading bar with the content; the
        // error view is hidden by the callers where needed.
        loadingBar.setVisibility(View.INVISIBLE);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Used when no channels are configured: all three tabs are disabled and grayed, and the second
     * empty view explains the blank gallery. The select*Tab methods turn the tabs back on.
     */
    private void showEmptyState() {
        secondEmptyView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        todayButton.setEnabled(false);
        todayButton.setBackgroundResource(R.drawable.tab_a_gray);
        yesterdayButton.setEnabled(false);
        yesterdayButton.setBackgroundResource(R.drawable.tab_b_gray);
        dayBeforeYesterdayButton.setEnabled(false);
        dayBeforeYesterdayButton.setBackgroundResource(R.drawable.tab_c_gray);
    }

    /**
     * The active tab is disabled, so tapping it again does nothing, and gets its colored
     * background; the other two are enabled and gray. The two methods below follow the same
     * pattern for days 1 and 2.
     */
    private void selectTodayTab() {
        this.currentTab = 0;
        todayButton.setEnabled(false);
        todayButton.setBackgroundResource(R.drawable.tab_a);
        yesterdayButton.setEnabled(true);
        yesterdayButton.setBackgroundResource(R.drawable.tab_b_gray);
        dayBeforeYesterdayButton.setEnabled(true);
        dayBeforeYesterdayButton.setBackgroundResource(R.drawable.tab_c_gray);

    }

    private void selectYesterdayTab() {
        this.currentTab = 1;
        yesterdayButton.setEnabled(false);
        yesterdayButton.setBackgroundResource(R.drawable.tab_b);
        todayButton.setEnabled(true);
        todayButton.setBackgroundResource(R.drawable.tab_a_gray);
        dayBeforeYesterdayButton.setEnabled(true);
        dayBeforeYesterdayButton.setBackgroundResource(R.drawable.tab_c_gray);
    }

    private void selectDayBeforeTab() {
        this.currentTab = 2;
        dayBeforeYesterdayButton.setEnabled(false);
        dayBeforeYesterdayButton.setBackgroundResource(R.drawable.tab_c);
        todayButton.setEnabled(true);
        todayButton.setBackgroundResource(R.drawable.tab_a_gray);
        yesterdayButton.setEnabled(true);
        yesterdayButton.setBackgroundResource(R.drawable.tab_b_gray);
    }

    /**
     * Receives a finished ChannelListTask. state 0 is success, 98 is stored as load state 1 (no
     * update) and any other value as load state 2 (no network). The list is drawn, or the error
     * shown, only when the loaded day is still the selected tab; otherwise the outcome is only
     * stored for the next tab click.
     */
    @Override
    public final void onResult(HashMap channels, int state, int day) {
        // Clearing loadingState first lets the tab and retry handlers start another load straight
        // away.
        loadingBar.setVisibility(View.INVISIBLE);
        this.loadingState = -1;

        switch (state) {
            case 0:
                switch (day) {
                    case 0:
                        // A successful day-0 load drops both older days' maps, a day-1 load drops
                        // the day-2 map and a day-2 load drops the day-1 map, so at most today
                        // plus one earlier day stays cached.
                        if (yesterdayChannels != null) {
                            yesterdayChannels.clear();
                            yesterdayChannels = null;
                        }

                        if (dayBeforeChannels != null) {
                            dayBeforeChannels.clear();
                            dayBeforeChannels = null;
                        }

                        todayChannels = channels;

                        // The empty check guards getChannel, which needs at least one channel in
                        // the gallery.
                        if ((currentTab == 0) && (!channelList.isEmpty())) {
                            channelGallery.setSelection(todayPosition);
                            showProgramList((Channel) todayChannels.get(channelAdapter.getChannel(todayPosition).id),
                                    0, true);
                        }

                        todayLoadState = 0;
                        break;
                    case 1:
                        if (dayBeforeChannels != null) {
                            dayBeforeChannels.clear();
                            dayBeforeChannels = null;
                        }

                        yesterdayChannels = channels;

                        if ((currentTab == 1) && (!channelList.isEmpty())) {
                            channelGallery.setSelection(yesterdayPosition);
                            showProgramList(
                                    (Channel) yesterdayChannels.get(channelAdapter.getChannel(yesterdayPosition).id),
                                    1, true);
                        }

                        yesterdayLoadState = 0;
                        break;
                    case 2:
                        if (yesterdayChannels != null) {
                            yesterdayChannels.clear();
                            yesterdayChannels = null;
                        }

                        dayBeforeChannels = channels;

                        if ((this.currentTab == 2) && (!channelList.isEmpty())) {
                            channelGallery.setSelection(dayBeforePosition);
                            showProgramList(
                                    (Channel) dayBeforeChannels.get(channelAdapter.getChannel(dayBeforePosition).id),
                                    2, true);
                        }

                        dayBeforeLoadState = 0;
                        break;
                }
                break;
            // rootView stays hidden from loadDay, so the error view takes its place; tapping the
            // error view retries the load.
            case 98:
                switch (day) {
                    case 0:
                        if (currentTab == 0) {
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        todayLoadState = 1;
                        break;
                    case 1:
                        if (currentTab == 1) {
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        yesterdayLoadState = 1;
                        break;
                    case 2:
                        if (currentTab == 2) {
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        dayBeforeLoadState = 1;
                        break;
                }
                break;
            default:
                switch (day) {
                    case 0:
                        if (currentTab == 0) {
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        todayLoadState = 2;
                        break;
                    case 1:
                        if (currentTab == 1) {
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        yesterdayLoadState = 2;
                        break;
                    case 2:
                        if (currentTab == 2) {
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }

                        dayBeforeLoadState = 2;
                        break;
                }

                break;
        }
    }

    /**
     * Handles the return from ChannelSetActivity, which onClick starts with request code 10000 and
     * which returns RESULT_OK only when the channel lists were saved. The new list is compared
     * with the old one in three cases; when both are empty nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 10000) && (resultCode == Activity.RESULT_OK)) {
            this.resultReceived = true;

            // The list is read again because the settings screen has written its changes through
            // ChannelDao before finishing.
            List channels = this.channelStore.queryChannels();

            // Empty to non-empty: the gallery is built for the first time. The selected day's
            // cached map is shown, or a load for that day is started, and the tab call re-enables
            // the tabs that showEmptyState had disabled.
            if ((this.channelList.isEmpty()) && (!channels.isEmpty())) {
                this.channelList = channels;
                updateSelectionPositions();
                channelAdapter = new ChannelGalleryAdapter(this, this.channelList);
                channelGallery.setAdapter(channelAdapter);
                this.channelGallery.setSelection(todayPosition);
                this.secondEmptyView.setVisibility(View.GONE);

                switch (this.currentTab) {
                    case 0:
                        if (todayChannels != null) {
                            showProgramList((Channel) todayChannels.get(channelAdapter.getChannel(todayPosition).id),
                                    0, true);
                        } else {
                            loadDay(0);
                        }

                        selectTodayTab();
                        break;
                    case 1:
                        if (yesterdayChannels != null) {
                            showProgramList(
                                    (Channel) yesterdayChannels.get(channelAdapter.getChannel(yesterdayPosition).id),
                                    1, true);
                        } else {
                            loadDay(1);
                        }

                        selectYesterdayTab();
                        break;
                    case 2:
                        if (dayBeforeChannels != null) {
                            showProgramList(
                                    (Channel) dayBeforeChannels.get(channelAdapter.getChannel(dayBeforePosition).id),
                                    2, true);
                        } else {
                            loadDay(2);
                        }

                        selectDayBeforeTab();
                        break;
                }
            } else if ((!this.channelList.isEmpty()) && (channels.isEmpty())) {
                this.loadErrorView.setVisibility(View.GONE);
                this.rootView.setVisibility(View.INVISIBLE);
                currentTab = 0;
                todayLoadState = 0;
                yesterdayLoadState = 0;
                dayBeforeLoadState = 0;

                if (todayChannels != null) {
                    todayChannels.clear();
                    todayChannels = null;
                }

                if (yesterdayChannels != null) {
                    yesterdayChannels.clear();
                    yesterdayChannels = null;
                }

                if (dayBeforeChannels != null) {
                    dayBeforeChannels.clear();
                    dayBeforeChannels = null;
                }

                this.channelList = channels;
                updateSelectionPositions();
                showEmptyState();
                channelAdapter = new ChannelGalleryAdapter(this, this.channelList);
                channelGallery.setAdapter(channelAdapter);
            } else if ((!this.channelList.isEmpty()) && (!channels.isEmpty())) {
                this.channelList = channels;
                updateSelectionPositions();
                channelAdapter = new ChannelGalleryAdapter(this, this.channelList);
                channelGallery.setAdapter(channelAdapter);
                channelGallery.setSelection(this.todayPosition);

                switch (this.currentTab) {
                    case 0:
                        if (todayChannels != null) {
                            showProgramList((Channel) todayChannels.get(channelAdapter.getChannel(todayPosition).id),
                                    0, true);
                        }
                        break;
                    case 1:
                        if (yesterdayChannels != null) {
                            showProgramList(
                                    (Channel) yesterdayChannels.get(channelAdapter.getChannel(yesterdayPosition).id),
                                    1, true);
                        }
                        break;
                    case 2:
                        if (dayBeforeChannels != null) {
                            showProgramList(
                                    (Channel) dayBeforeChannels.get(channelAdapter.getChannel(dayBeforePosition).id),
                                    2, true);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Handles the title buttons, the retry tap on the error view and the three day tabs. Whenever
     * a load is running for another day, a tab click only shows a toast and leaves the selection
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts AppointmentListActivity without finishing this activity.
            case R.id.goback:
                startActivity(new Intent(this, AppointmentListActivity.class));
                break;
            case R.id.refresh:
                // The settings screen opens only when no load is running; its result is handled in
                // onActivityResult.
                if (loadingState == -1) {
                    startActivityForResult(new Intent(this, ChannelSetActivity.class), 10000);
                } else {
                    ToastUtils.showToastText(this, "正在加载频道数据,请稍候...", Toast.LENGTH_SHORT);
                }

                break;
            // Retry for the selected day: the stored error state is reset to 0 and the load
            // started again. While a load is running, a toast names the day being loaded instead.
            case R.id.loaderror:
                int dayState = this.currentTab;
                switch (loadingState) {
                    case -1:
                        switch (dayState) {
                            case 0:
                                this.todayLoadState = 0;
                                break;
                            case 1:
                                this.yesterdayLoadState = 0;
                                break;
                            case 2:
                                this.dayBeforeLoadState = 0;
                                break;
                        }

                        loadDay(dayState);

                        break;
                    case 0:
                        ToastUtils.showToastText(this, "正在加载今天频道数据,请稍候...", Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        ToastUtils.showToastText(this, "正在加载昨天频道数据,请稍候...", Toast.LENGTH_SHORT);
                        break;
                    case 2:
                        ToastUtils.showToastText(this, "正在加载前天频道数据,请稍候...", Toast.LENGTH_SHORT);
                        break;
                }
                break;
            case R.id.today:
                // A cached map is redrawn directly, with no new network load, even when an older
                // error view was showing.
                if (todayChannels != null) {
                    loadErrorView.setVisibility(View.GONE);

                    channelGallery.setSelection(todayPosition);

                    showProgramList((Channel) todayChannels.get(channelAdapter.getChannel(todayPosition).id),
                            0, true);

                    selectTodayTab();
                } else {
                    // Without a cached map, the day's last outcome decides: 0 means no failure is
                    // stored, while 1 and 2 redisplay the stored error without retrying; the retry
                    // happens only through the error view.
                    switch (todayLoadState) {
                        case 0:
                            // With nothing loading, today's load starts. If today is already
                            // loading, the tab only switches to the loading bar, and onResult
                            // draws the list because currentTab is now 0.
                            switch (loadingState) {
                                case -1:
                                    channelGallery.setSelection(todayPosition);
                                    loadDay(0);
                                    selectTodayTab();
                                    break;
                                case 0:
                                    channelGallery.setSelection(todayPosition);
                                    loadingBar.setVisibility(View.VISIBLE);
                                    rootView.setVisibility(View.INVISIBLE);
                                    loadErrorView.setVisibility(View.GONE);
                                    selectTodayTab();
                                    break;
                                case 1:
                                    ToastUtils.showToastText(this, "正在加载昨天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                                case 2:
                                    ToastUtils.showToastText(this, "正在加载前天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                            }
                            break;
                        case 1:
                            channelGallery.setSelection(todayPosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectTodayTab();
                            break;
                        case 2:
                            channelGallery.setSelection(todayPosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectTodayTab();
                            break;
                    }
                }
                break;
            // Same steps as the today tab, for day 1 with yesterdayChannels, yesterdayLoadState
            // and yesterdayPosition.
            case R.id.yesterday:
                if (yesterdayChannels != null) {
                    loadErrorView.setVisibility(View.GONE);

                    channelGallery.setSelection(yesterdayPosition);

                    showProgramList((Channel) yesterdayChannels.get(channelAdapter.getChannel(yesterdayPosition).id),
                            1, true);

                    selectYesterdayTab();
                } else {
                    switch (yesterdayLoadState) {
                        case 0:
                            switch (loadingState) {
                                case -1:
                                    channelGallery.setSelection(yesterdayPosition);
                                    loadDay(1);
                                    selectYesterdayTab();
                                    break;
                                case 0:
                                    ToastUtils.showToastText(this, "正在加载今天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                                case 1:
                                    channelGallery.setSelection(yesterdayPosition);
                                    loadingBar.setVisibility(View.VISIBLE);
                                    rootView.setVisibility(View.INVISIBLE);
                                    loadErrorView.setVisibility(View.GONE);
                                    selectYesterdayTab();
                                    break;
                                case 2:
                                    ToastUtils.showToastText(this, "正在加载前天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                            }
                            break;
                        case 1:
                            channelGallery.setSelection(yesterdayPosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectYesterdayTab();
                            break;
                        case 2:
                            channelGallery.setSelection(yesterdayPosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectYesterdayTab();
                            break;
                    }
                }
                break;
            // Same steps as the today tab, for day 2 with dayBeforeChannels, dayBeforeLoadState
            // and dayBeforePosition.
            case R.id.theDayBeforeYesterday:
                if (dayBeforeChannels != null) {
                    loadErrorView.setVisibility(View.GONE);

                    channelGallery.setSelection(dayBeforePosition);

                    showProgramList((Channel) dayBeforeChannels.get(channelAdapter.getChannel(dayBeforePosition).id),
                            2, true);

                    selectDayBeforeTab();
                } else {
                    switch (dayBeforeLoadState) {
                        case 0:
                            switch (loadingState) {
                                case -1:
                                    channelGallery.setSelection(dayBeforePosition);
                                    loadDay(2);
                                    selectDayBeforeTab();
                                    break;
                                case 0:
                                    ToastUtils.showToastText(this, "正在加载今天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                                case 1:
                                    ToastUtils.showToastText(this, "正在加载昨天频道数据,请稍候...", Toast.LENGTH_SHORT);
                                    break;
                                case 2:
                                    channelGallery.setSelection(dayBeforePosition);
                                    loadingBar.setVisibility(View.VISIBLE);
                                    rootView.setVisibility(View.INVISIBLE);
                                    loadErrorView.setVisibility(View.GONE);
                                    selectDayBeforeTab();
                                    break;
                            }
                            break;
                        case 1:
                            channelGallery.setSelection(dayBeforePosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_noupdate);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectDayBeforeTab();
                            break;
                        case 2:
                            channelGallery.setSelection(dayBeforePosition);
                            loadingBar.setVisibility(View.INVISIBLE);
                            loadErrorTips.setText(R.string.error_nonet);
                            loadErrorView.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.INVISIBLE);
                            selectDayBeforeTab();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Binds the views, labels the tabs with dates, loads the channel list and either starts
     * today's load or shows the empty state. currentTab starts at 0 without a select*Tab call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_list);

        appointmentReceiver = new ChannelProgramAppointmentReceiver(this, (byte) 0);

        channelStore = new ChannelDao(this);
        appointmentStore = new AppointmentDao(this);

        ((TextView) findViewById(R.id.title)).setText(R.string.title_channel);
        goBackButton = (Button) findViewById(R.id.goback);
        goBackButton.setText(R.string.title_btn_appointment);
        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setText(R.string.title_btn_channelset);

        loadingBar = findViewById(R.id.loadingbar);
        loadErrorView = findViewById(R.id.loaderror);
        loadErrorTips = (TextView) findViewById(R.id.loaderror_tips);
        rootView = (LinearLayout) findViewById(R.id.rootview);

        channelGallery = (Gallery) findViewById(R.id.galleryviewchannel);
        channelNameView = (TextView) findViewById(R.id.channelname);

        programList = (ListView) findViewById(R.id.listview);

        emptyView = findViewById(R.id.empty_text);
        programList.setEmptyView(emptyView);

        secondEmptyView = findViewById(R.id.empty_text2);

        todayButton = (Button) findViewById(R.id.today);
        yesterdayButton = (Button) findViewById(R.id.yesterday);
        dayBeforeYesterdayButton = (Button) findViewById(R.id.theDayBeforeYesterday);

        String pattern = "MM.dd";
        // The tab labels count back from the current time in the GMT+8 zone. Calendar.add crosses
        // month ends, so on 03.01 the tabs read 03.01, 02.28 and 02.27 in a non-leap year.
        Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        todayButton.setText(DateUtils.format(pattern, current.getTimeInMillis()));
        current.add(Calendar.DATE, -1);
        yesterdayButton.setText(DateUtils.format(pattern, current.getTimeInMillis()));
        current.add(Calendar.DATE, -1);
        dayBeforeYesterdayButton.setText(DateUtils.format(pattern, current.getTimeInMillis()));

        goBackButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        channelGallery.setOnItemClickListener(this);
        programList.setOnItemClickListener(this);
        todayButton.setOnClickListener(this);
        yesterdayButton.setOnClickListener(this);
        dayBeforeYesterdayButton.setOnClickListener(this);
        loadErrorView.setOnClickListener(this);

        // The gallery adapter is built before the empty check, so the gallery is set even when it
        // has nothing to show.
        channelList = this.channelStore.queryChannels();
        channelAdapter = new ChannelGalleryAdapter(this, channelList);
        channelGallery.setAdapter(channelAdapter);

        // Must run after channelList is set, because the starting index depends on its size.
        updateSelectionPositions();

        // Only a non-empty list starts a load; an empty one disables the tabs until the settings
        // screen adds channels.
        if ((channelList != null) && (!channelList.isEmpty())) {
            channelGallery.setSelection(todayPosition);
            loadDay(0);
        } else {
            showEmptyState();
        }

        // Registered last, after every view and field the receiver could touch has been set up.
        registerReceiver(appointmentReceiver, new IntentFilter("itv.receiver.action.PROGRAM_APPOINTMENT_RECEIVED"));
    }

    /**
     * Unregisters the receiver, interrupts a running load and releases the gallery bitmaps and the
     * cached maps and lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appointmentReceiver);
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (channelAdapter != null) {
            channelAdapter.recycleBitmaps();
        }

        if (todayChannels != null) {
            todayChannels.clear();
            todayChannels = null;
        }

        if (yesterdayChannels != null) {
            yesterdayChannels.clear();
            yesterdayChannels = null;
        }

        if (dayBeforeChannels != null) {
            dayBeforeChannels.clear();
            dayBeforeChannels = null;
        }

        if (channelList != null) {
            channelList.clear();
            channelList = null;
        }
    }

    /**
     * A program row opens QWeiboSearchActivity with the program name as the "query" extra. A
     * gallery click stores the index for the selected day only, so the other days keep their own
     * picks.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                TvProgram program = programAdapter.getProgram(position);
                startActivity(new Intent(this, QWeiboSearchActivity.class).putExtra("query", program.name));
                break;
            case R.id.galleryviewchannel:
                switch (currentTab) {
                    case 0:
                        this.todayPosition = position;
                        // Without a cached map only the index is stored; onResult uses it to pick
                        // the channel when the load finishes.
                        if (todayChannels != null) {
                            showProgramList((Channel) todayChannels.get(channelAdapter.getChannel(todayPosition).id),
                                    0, true);
                        }
                        break;
                    case 1:
                        this.yesterdayPosition = position;
                        if (yesterdayChannels != null) {
                            showProgramList(
                                    (Channel) yesterdayChannels.get(channelAdapter.getChannel(yesterdayPosition).id),
                                    1, true);
                        }
                        break;
                    case 2:
                        this.dayBeforePosition = position;
                        if (dayBeforeChannels != null) {
                            showProgramList(
                                    (Channel) dayBeforeChannels.get(channelAdapter.getChannel(dayBeforePosition).id),
                                    2, true);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Skips the superclass handler and reports every key as not handled by this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Coming back to this screen redraws today's list for the selected channel without scrolling
     * to the top, so the list reflects whatever changed while the user was away. It is skipped
     * when onActivityResult already redrew the list, and when today's map is missing or empty, as
     * on the first start.
     */
    @Override
    protected void onResume() {
        if ((!resultReceived) && (this.currentTab == 0) && (todayChannels != null)
                && (!todayChannels.isEmpty())) {
            if (!channelList.isEmpty()) {
                showProgramList((Channel) todayChannels.get(this.channelAdapter.getChannel(todayPosition).id),
                        0, false);
            }
        }

        resultReceived = false;
        super.onResume();
    }
}
