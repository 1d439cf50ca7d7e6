/*
 * When playback reaches the end, resets the player and finishes the activity. These are the same
 * two steps the close button runs, so the screen closes by itself after a video ends.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;

/**
 * 视频播放结束
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPlayerActivity activity;

    private VideoCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoCompletionListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.resetPlayer();
        activity.finish();
    }
}
