/*
 * Copies each buffering percentage from the media player into activity.bufferPercent, replacing
 * the previous value.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;

/**
 * 视频缓冲更新
 */
final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final VideoPlayerActivity activity;

    private VideoBufferingListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoBufferingListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        activity.bufferPercent = percent;
    }
}
