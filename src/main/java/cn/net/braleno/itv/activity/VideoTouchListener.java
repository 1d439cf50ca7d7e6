/*
 * Restarts the 5 second auto-hide of the controls on every touch event on the view this listener
 * is attached to.
 */
package cn.net.braleno.itv.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

    final VideoPlayerActivity activity;

    private VideoTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoTouchListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.handler.postDelayed(activity.hideControlsTask, 5000L);
        // Returning false leaves the event unconsumed, so the view still receives it.
        return false;
    }

}
