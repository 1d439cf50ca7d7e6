/*
 * Starts playback as soon as the player is prepared. It enables the play/pause button, records the
 * duration and starts the progress updates. When isReady is set, as after an error or a lost
 * surface, it resumes muted at currentPosition and leaves the loading cover up.
 * VideoSeekCompleteListener restores the volume and hides the cover when a seek completes.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;
import android.view.View;

import cn.net.braleno.itv.R;

/**
 * 视频准备监听
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerActivity activity;

    private VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoPreparedListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // 播放
        mp.start();
        activity.playPauseButton.setEnabled(true);
        activity.playPauseButton.setImageResource(R.drawable.playvideo_pause);
        activity.duration = mp.getDuration();

        if (activity.isReady) {
            mp.setVolume(0, 0);
            mp.seekTo(activity.currentPosition);
            // Clearing the flag makes a later prepare start normally.
            activity.isReady = false;
        } else {
            // 隐藏Loading
            activity.videoBg.setVisibility(View.GONE);
        }

        // 启动定时更新媒体进度(用于刷新进度条位置
        activity.handler.sendEmptyMessage(VideoPlayerActivity.MSG_UPDATE_STATUS);

        activity.markPlayStarted();
    }
}
