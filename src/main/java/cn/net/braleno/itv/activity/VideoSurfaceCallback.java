/*
 * Ties media loading to the surface's life. A new surface starts a FetchContentTask for mediaUrl.
 * Losing the surface marks the activity for resume, cancels that task and releases the player. The
 * isReady flag set here is what makes the next onPrepared seek back to currentPosition.
 */
package cn.net.braleno.itv.activity;

import android.view.SurfaceHolder;

import cn.net.braleno.itv.task.FetchContentTask;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoPlayerActivity activity;

    private VideoSurfaceCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoSurfaceCallback(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        activity.videoUrlTask = new FetchContentTask(activity, activity.mediaUrl);
        activity.videoUrlTask.execute();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        activity.isReady = true;
        if (activity.videoUrlTask != null) {
            activity.videoUrlTask.cancel(true);
        }
        activity.releasePlayer();
    }

}
