/*
 * Handles the player's control buttons: seek forward and back, play or pause, cycle the screen
 * mode and toggle mute. Every click cancels the pending auto-hide and posts it again 5 seconds
 * later, so the controls stay visible while in use. The media actions are skipped when there is no
 * player, but the mute toggle does not check for one.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;

/**
 * 视频控制按钮响应监听
 */
final class VideoControlClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    private VideoControlClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    VideoControlClickListener(VideoPlayerActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // Removing the task here and posting it after the switch means only one hide is pending
        // after a click.
        activity.handler.removeCallbacks(activity.hideControlsTask);
        switch (view.getId()) {
            case R.id.player_forward:
                if (activity.mediaPlayer != null) {
                    // player_forward seeks +10 s and player_backward seeks -10 s. currentPosition
                    // is not clamped to 0 or the duration.
                    activity.mediaPlayer.seekTo(activity.currentPosition + 10000);
                    // For example, at 35000 ms a forward press seeks to 45000 and stores 45000 as
                    // the position the next press starts from.
                    activity.currentPosition = activity.currentPosition + 10000;
                }
                break;
            case R.id.player_backward:
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.currentPosition - 10000);
                    activity.currentPosition = activity.currentPosition - 10000;
                }
                break;
            case R.id.play_pause:
                if (activity.mediaPlayer != null) {
                    // The icon shows what the next tap will do: play while paused, pause while
                    // playing.
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.pause();
                        activity.playPauseButton.setImageResource(R.drawable.playvideo_play);
                    } else {
                        activity.mediaPlayer.start();
                        activity.playPauseButton.setImageResource(R.drawable.playvideo_pause);
                    }
                }
                break;
            case R.id.change_screen:
                if (activity.mediaPlayer != null) {
                    // Modes cycle 0 to 1 to 2 and back to 0. Each step sets the button image for
                    // the new mode and calls applyScreenMode.
                    switch (activity.screenMode) {
                        case 0:
                            activity.screenMode = 1;
                            activity.screenChangeButton.setBackgroundResource(R.drawable.playvideo_change_full_screen_mode_full);
                            activity.applyScreenMode();
                            break;
                        case 1:
                            activity.screenMode = 2;
                            activity.screenChangeButton.setBackgroundResource(R.drawable.playvideo_change_full_screen_mode_original);
                            activity.applyScreenMode();
                            break;
                        case 2:
                            activity.screenMode = 0;
                            activity.screenChangeButton.setBackgroundResource(R.drawable.playvideo_change_full_screen_mode_blackline);
                            activity.applyScreenMode();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.volume_view:
                // Mute works through the volume seek bar. At zero the bar is set back to
                // savedVolume; otherwise currentVolume is saved and the bar is set to 0.
                // currentVolume itself is not written here. With volume 7, a tap saves 7 and moves
                // the bar to 0, and a later tap, once the volume reads 0, moves the bar back to 7.
                if (activity.currentVolume == 0) {
                    activity.volumeButton.setImageResource(R.drawable.playvideo_volume_selector);
                    activity.volumeSeekBar.setProgress(activity.savedVolume);
                } else {
                    activity.volumeButton.setImageResource(R.drawable.playvideo_volume2_selector);
                    activity.savedVolume = activity.currentVolume;
                    activity.volumeSeekBar.setProgress(0);
                }
                break;
            default:
                break;
        }
        activity.handler.postDelayed(activity.hideControlsTask, 5000L);
    }

}
