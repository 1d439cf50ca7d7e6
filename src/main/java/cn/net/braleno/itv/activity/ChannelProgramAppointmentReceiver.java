package cn.net.braleno.itv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.net.braleno.itv.domain.Channel;

/**
 * A reminder has fired and its row is gone: redraws today's list, as onResume does, so the
 * programme's button no longer offers to cancel it.
 */
final class ChannelProgramAppointmentReceiver extends BroadcastReceiver {

    final ChannelProgramListActivity activity;

    private ChannelProgramAppointmentReceiver(ChannelProgramListActivity activity) {
        this.activity = activity;
    }

    ChannelProgramAppointmentReceiver(ChannelProgramListActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ((activity.currentTab == 0) && (activity.todayChannels != null)
                && (!activity.todayChannels.isEmpty()) && (!activity.channelList.isEmpty())) {
            activity.showProgramList((Channel) activity.todayChannels.get(activity.channelAdapter
                    .getChannel(activity.todayPosition).id), 0, false);
        }
    }
}
