/*
 * Carries out player steps on a handler. Message 2 calls startPlayback. MSG_UPDATE_STATUS
 * refreshes the progress and then posts itself again one second later, so a single such message
 * starts an update every second.
 */
package cn.net.braleno.itv.activity;

import android.os.Handler;
import android.os.Message;

final class VideoPlayerHandler extends Handler {

    final VideoPlayerActivity activity;

    private VideoPlayerHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoPlayerHandler(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.startPlayback();
                break;
            case VideoPlayerActivity.MSG_UPDATE_STATUS:
                activity.updateProgress();
                // The loop goes on until this message is removed from the queue.
                sendEmptyMessageDelayed(VideoPlayerActivity.MSG_UPDATE_STATUS, 1000);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

}
