/*
 * On any player error, marks the activity for resume and shows an error dialog with one fixed
 * message, whatever the error codes are.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;

/**
 * 视频播放出错
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoPlayerActivity activity;

    private VideoErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoErrorListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // With isReady true, the next onPrepared mutes the player and seeks back to
        // currentPosition instead of playing from the start.
        activity.isReady = true;
        String error = "未知的错误,请稍候重试";
        activity.showErrorDialog("出错了", error);
        // Returning true marks the error as handled, so the player does not also call its
        // completion listener, which would finish the activity.
        return true;
    }
}
