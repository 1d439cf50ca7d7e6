/*
 * Reacts to a change in the video's size. When the width differs from the stored one, it stores
 * the new width and height and refits the view. In every case it then reapplies the current screen
 * mode.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;

/**
 * 视频大小改变
 */
final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    final VideoPlayerActivity activity;

    private VideoSizeChangedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoSizeChangedListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Only the width is compared, so a change in height alone keeps the old stored size.
        if (activity.fullScreenVideoWidth != mp.getVideoWidth()) {
            activity.fullScreenVideoWidth = mp.getVideoWidth();
            activity.fullScreenVideoHeight = mp.getVideoHeight();
            activity.fitVideoSize(activity.fullScreenVideoWidth, activity.fullScreenVideoHeight);
        }
        activity.applyScreenMode();
    }

}
