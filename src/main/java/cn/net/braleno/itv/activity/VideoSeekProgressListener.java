/*
 * Passes every progress change to activity.setVolume, whether it came from the user or from code.
 * While the bar is being dragged, the 5 second auto-hide is stopped. The null checks let these
 * events arrive before the handler exists without failing.
 */
package cn.net.braleno.itv.activity;

import android.widget.SeekBar;

final class VideoSeekProgressListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;

    private VideoSeekProgressListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoSeekProgressListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress calls also reach here, because fromUser is not checked.
        activity.setVolume(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // 开始SeekBar的拖动，移除自动隐藏
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.hideControlsTask);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // 结束SeekBar的拖动
        if (activity.handler != null) {
            activity.handler.postDelayed(activity.hideControlsTask, 5000L);
        }
    }

}
