/*
 * Robolectric tests of VideoPlayerActivity, driven through ShadowMediaPlayer, whose playback
 * advances only as the main looper's clock is moved. open registers a 600000 ms video with a 500
 * ms preparation delay for one address, builds the screen with a media_url and title, and fires
 * surfaceCreated by hand. play waits for the screen's player and idles past the delay. The tests
 * then step the clock to check time labels, seek, volume, screen modes, the hiding of controls,
 * the end of playback, surface loss and the error dialogs.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.MovieScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.net.braleno.itv.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 8: the video player as MovieDetailView starts it. Robolectric's MediaPlayer stands in for the
 * device's: it "plays" the address from the stub server (registered below) on the test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	/**
	 * The screen under test; open replaces it, so after a second open earlier screens are no
	 * longer reached.
	 */
	VideoPlayerActivity screen;
	/**
	 * The fake holder passed to the surface callbacks; the same one goes to surfaceDestroyed and
	 * surfaceCreated.
	 */
	SurfaceHolder holder;

	@After
	public void allowConnections() {
		// Delegates the after-test reset, so connections refused in a test here are allowed again
		// for the next test.
		new MovieScreensTest().allowConnections();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due, which is
		// also what advances the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the player for a movie's media_url and lets the surface appear (the host calls surfaceCreated). */
	void open(String mediaUrl) {
		// MediaInfo takes a duration of 600000 ms (10:00) and a preparation delay of 500 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://media.example/vod/101.ts"), new MediaInfo(600000, 500));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("media_url", mediaUrl)
				.putExtra("videoTitle", "流浪地球");
		screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		holder = shadowOf(screen.surfaceView).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks itself, so the test calls surfaceCreated on
		// each one, as the host would.
		for (SurfaceHolder.Callback c : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
	}

	void play() throws Exception {
		open("vod/101");
		waitFor(() -> screen.mediaPlayer != null);
		// 600 ms is past the 500 ms preparation delay, so the player has prepared and started by
		// the next line.
		idle(600);
		assertTrue(screen.mediaPlayer.isPlaying());
		assertEquals(View.GONE, screen.videoBg.getVisibility());
	}

	void click(int id) {
		screen.findViewById(id).performClick();
		// A 10 ms idle runs what the click posted, such as a seek or a redraw.
		idle(10);
	}

	@Test
	public void playsTheServersAddressWithItsControlsAndClosesWhenDone() throws Exception {
		play();
		assertEquals("流浪地球", ((TextView) screen.findViewById(R.id.videoTitle)).getText().toString());
		// 30500 ms of play shows as 00:30 and puts the seek bar at 30500 * 1000 / 600000 = 50 when
		// truncated.
		idle(30500);
		assertEquals("00:30", screen.currentTimeText.getText().toString());
		assertEquals("10:00", screen.endTimeText.getText().toString());
		assertEquals(50, screen.playSeekBar.getProgress());

		click(R.id.play_pause);
		assertFalse(screen.mediaPlayer.isPlaying());
		click(R.id.play_pause);
		assertTrue(screen.mediaPlayer.isPlaying());
		int at = screen.currentPosition;
		click(R.id.player_forward);
		// The forward button seeks 10000 ms ahead; the 100 ms tolerance covers playback during the
		// idle.
		assertEquals(at + 10000, screen.mediaPlayer.getCurrentPosition(), 100);
		click(R.id.player_backward);
		assertEquals(at, screen.mediaPlayer.getCurrentPosition(), 100);

		// dragging the seek bar to the middle seeks there on release
		SeekBar.OnSeekBarChangeListener drag = shadowOf(screen.playSeekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(screen.playSeekBar);
		// The bar's scale is 1000, so 500 is the middle: 300000 ms, shown as 05:00 while dragging
		// and sought only on release.
		drag.onProgressChanged(screen.playSeekBar, 500, true);
		assertEquals("05:00", screen.currentTimeText.getText().toString());
		drag.onStopTrackingTouch(screen.playSeekBar);
		idle(10);
		assertEquals(300000, screen.mediaPlayer.getCurrentPosition(), 100);

		// volume bar and mute
		AudioManager audio = (AudioManager) screen.getSystemService(android.content.Context.AUDIO_SERVICE);
		// The volume bar sets the music stream's volume directly; the mute button sets 0 and,
		// pressed again, brings back 3.
		screen.volumeSeekBar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.volume_view);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.volume_view);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// screen modes: fitted (centred), stretched, the video's own size, fitted again
		// the host reports the video's size (the stand-in has no call for it)
		ReflectionHelpers.setField(shadowOf(screen.mediaPlayer), "videoWidth", 320);
		ReflectionHelpers.setField(shadowOf(screen.mediaPlayer), "videoHeight", 240);
		MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(screen.mediaPlayer, "mOnVideoSizeChangedListener");
		size.onVideoSizeChanged(screen.mediaPlayer, 320, 240);
		// The first press stretches the surface to screenWidth, the second uses the video's own
		// width of 320, the third fits and centres it again.
		click(R.id.change_screen);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) screen.surfaceView.getLayoutParams();
		assertEquals(screen.screenWidth, lp.width);
		click(R.id.change_screen);
		assertEquals(320, screen.surfaceView.getLayoutParams().width);
		click(R.id.change_screen);
		lp = (RelativeLayout.LayoutParams) screen.surfaceView.getLayoutParams();
		assertEquals(screen.fittedWidth, lp.width);
		// Centring puts half of the spare width on the left: screenWidth 480 with fittedWidth 320
		// gives a margin of 80.
		assertEquals((screen.screenWidth - screen.fittedWidth) / 2, lp.leftMargin);

		// a tap shows the controls, which hide again after 5 s
		idle(5000);
		assertEquals(View.INVISIBLE, screen.controlPanel.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A down and up at one point is a tap; it shows the controls and the title bar again.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0));
		idle(100);
		assertEquals(View.VISIBLE, screen.controlPanel.getVisibility());
		assertEquals(View.VISIBLE, screen.titleBar.getVisibility());
		idle(5000);
		assertEquals(View.INVISIBLE, screen.controlPanel.getVisibility());

		// the end of the video closes the screen
		idle(310000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterTheSurfaceIsLostPlaybackResumesWhereItWas() throws Exception {
		play();
		// After 45000 ms the position has passed 40000.
		idle(45000);
		MediaPlayer before = screen.mediaPlayer;
		int at = screen.currentPosition;
		assertTrue(at > 40000);
		for (SurfaceHolder.Callback c : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			// Losing the surface releases the player and clears the field.
			c.surfaceDestroyed(holder);
		}
		assertNull(screen.mediaPlayer);
		for (SurfaceHolder.Callback c : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			// A new surface makes a new player, which shows the background while it prepares and
			// then resumes at or past the saved position.
			c.surfaceCreated(holder);
		}
		waitFor(() -> screen.mediaPlayer != null);
		assertNotSame(before, screen.mediaPlayer);
		assertEquals(View.VISIBLE, screen.videoBg.getVisibility());
		idle(600);
		assertTrue(screen.mediaPlayer.isPlaying());
		assertEquals(View.GONE, screen.videoBg.getVisibility());
		assertTrue(screen.mediaPlayer.getCurrentPosition() >= at);
	}

	String dialogMessage() {
		// Reads the latest dialog; callers must make sure one exists.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void errorsShowTheirDialogWhoseButtonClosesTheScreen() throws Exception {
		play();
		// Raises an unknown error from the player, which brings the one-button dialog.
		shadowOf(screen.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("未知的错误,请稍候重试", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.one_ok).performClick();
		assertTrue(screen.isFinishing());

		open("vod/none");
		// Checks for a dialog before reading it, because the earlier one may be the latest until
		// the failed lookup shows its own.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().equals("播放地址不正确"));

		MovieScreensTest.refuseConnections();
		open("vod/101");
		// A dialog already exists here, so dialogMessage is safe while the test waits for the
		// network error.
		waitFor(() -> dialogMessage().equals("网络连接错误"));

		// Without any media_url extra the screen finishes at once and shows a toast instead of a
		// dialog.
		screen = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals("播放地址不正确", ShadowToast.getTextOfLatestToast());
	}
}
