/*
 * A Runnable that calls the activity's hideControls. This lets hiding be posted with a delay on a
 * handler and removed before it runs.
 */
package cn.net.braleno.itv.activity;

/**
 * 隐藏控制条
 */
final class VideoHideControlsTask implements Runnable {

    final VideoPlayerActivity activity;

    private VideoHideControlsTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoHideControlsTask(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void run() {
        activity.hideControls();
    }

}
