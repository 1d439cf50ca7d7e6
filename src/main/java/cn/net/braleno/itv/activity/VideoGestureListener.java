/*
 * Toggles the player controls on a single tap. Hidden controls are shown and the auto-hide
 * restarts at 5 seconds. Visible controls are hidden only for taps in the middle band of the
 * screen; taps over the top or bottom bars are consumed and ignored.
 */
package cn.net.braleno.itv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势的监听
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VideoPlayerActivity activity;

    private VideoGestureListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoGestureListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        float y = e.getY();
        if (activity.controlsVisible) {
            // With screenHeight 640 the band is 70 < y < 486, since 640*35/320 is 70 and
            // 640*77/320 is 154.
            if (y > activity.screenHeight * 35 / 320
                && y < activity.screenHeight - activity.screenHeight * 77 / 320) {
                activity.hideControls();
            } else {
                // 点在顶部或底部控制条区域内
                return true;
            }
        } else {
            activity.showControls();
            activity.handler.removeCallbacks(activity.hideControlsTask);
            activity.handler.postDelayed(activity.hideControlsTask, 5000L);
        }
        return super.onSingleTapUp(e);
    }

}
