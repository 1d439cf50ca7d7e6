/*
 * After each finished seek, sets the player's volume back to full on both channels and hides the
 * loading cover. This undoes the mute that VideoPreparedListener applies before a resume seek.
 */
package cn.net.braleno.itv.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * 滑动完成监听
 */
final class VideoSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoPlayerActivity activity;

    private VideoSeekCompleteListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoSeekCompleteListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        // 开启声音播放
        mp.setVolume(1.0f, 1.0f);
        // 隐藏Loading
        activity.videoBg.setVisibility(View.GONE);
    }
}
