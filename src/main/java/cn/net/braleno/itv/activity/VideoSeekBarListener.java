/*
 * Lets the user drag the progress bar to seek. During the drag the target is computed and shown as
 * the current time, the auto-hide is stopped and isSeeking is set. On release the player seeks to
 * the target and the 5 second hide is posted again.
 */
package cn.net.braleno.itv.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;

    private VideoSeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoSeekBarListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // 该change对应响应SeekBar的拖动
            activity.seekPosition = activity.duration / 1000 * progress;
            if (activity.currentTimeText != null) {
                // 刷新当前时间
                activity.currentTimeText.setText(activity.formatTime((int) activity.seekPosition));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // 开始SeekBar的拖动，移除自动隐藏
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.isSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // 结束SeekBar的拖动
        activity.handler.postDelayed(activity.hideControlsTask, 5000L);
        // 移动到媒体进度指定位置
        if (activity.mediaPlayer != null) {
            // The seek goes to the last value set by a user drag.
            activity.mediaPlayer.seekTo((int) activity.seekPosition);
        }
        activity.isSeeking = false;
    }
}
