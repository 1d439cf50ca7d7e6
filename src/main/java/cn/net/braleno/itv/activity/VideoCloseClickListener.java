/*
 * Closes the player screen on a click. It resets the player before finishing the activity.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

/**
 * 其他按钮响应监听
 */
final class VideoCloseClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    VideoCloseClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetPlayer();
        activity.finish();
    }
}
