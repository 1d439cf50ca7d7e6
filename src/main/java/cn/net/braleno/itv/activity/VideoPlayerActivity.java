/*
 * Plays one video full screen. onCreate reads the extras, wires the controls and registers a
 * surface callback. The playable address later arrives through onResult, which stores it and
 * either calls startPlayback or prepares the player again itself. Every load runs releasePlayer
 * and then initPlayer, so at most one MediaPlayer exists, and the listener objects created once as
 * fields are attached to each new player. The handler, helper listeners and hideControlsTask all
 * hold this activity and share its fields, such as duration, bufferPercent, isSeeking and
 * screenMode. updateProgress and applyScreenMode turn that shared state into the seek bar, the
 * time labels and the surface size.
 */
package cn.net.braleno.itv.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.callback.MessageCallback;
import cn.net.braleno.itv.task.FetchContentTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 *	视频播放界面
 */
public class VideoPlayerActivity extends BaseActivity implements MessageCallback {
	/**
	 * Code of the periodic status-update message. resetPlayer, releasePlayer, startPlayback and
	 * onResult remove every pending message with this code, which stops the refresh until one is
	 * posted again.
	 */
	static final int MSG_UPDATE_STATUS = 1; //更新状态信息消息
	AudioManager audioManager;
	MediaPlayer mediaPlayer;
	/**
	 * Total length in milliseconds, used as the divisor in updateProgress. While it is 0 the seek
	 * bar's main progress is left untouched.
	 */
	int duration;
	/**
	 * Buffered share from 0 to 100, scaled onto the 0..1000 seek bar; for example, 37 gives a
	 * secondary progress of 370.
	 */
	int bufferPercent;
	int currentPosition;
	private int maxVolume;//最大音量
	int currentVolume;//当前音量
	/**
	 * Size used by screen mode 2; it starts equal to the screen size in the constructor.
	 */
	int fullScreenVideoWidth;
	int fullScreenVideoHeight;
	/**
	 * Read once when the object is built, so later size changes are not seen here.
	 */
	int screenWidth = ITVApplication.getScreenWidth();//屏幕宽度
	int screenHeight = ITVApplication.getScreenHeight();//屏幕高度
	/**
	 * False until the first address arrives in onResult. That first address goes through
	 * startPlayback, and later ones reload only when isReady is true.
	 */
	boolean playStarted = false;//是否开始播放
	/**
	 * While true, updateProgress reads nothing from the player and returns 0, so the bar and
	 * labels stay where the user is dragging.
	 */
	boolean isSeeking;
	boolean isReady = false;
	boolean controlsVisible = false;//控制面板可见性
	String mediaUrl = "";//原始视频地址
	private String playUrl = "";//播放视频的地址
	private String videoTitle = "";//视频名称

	FetchContentTask videoUrlTask;
	SurfaceView surfaceView;
	SeekBar playSeekBar;
	SeekBar volumeSeekBar;
	private TextView titleView;
	TextView currentTimeText;
	TextView endTimeText;
	LinearLayout videoBg;
	LinearLayout titleBar;
	RelativeLayout controlPanel;
	ImageView volumeButton;//控制音量按钮
	ImageView playPauseButton;//播放暂停按钮
	private ImageView backwardButton;//快退按钮
	private ImageView forwardButton;//快进按钮
	Button screenChangeButton;//全屏按钮
	private GestureDetector gestureDetector;//触摸手势事件

	/**
	 * 0 keeps the aspect ratio and centres the video, 1 stretches it to the screen, and 2 uses
	 * fullScreenVideoWidth/Height; any other value reapplies the current layout params unchanged.
	 */
	int screenMode = 0; //画面显示模式
	int fittedWidth;
	int fittedHeight;
	/**
	 * Backing buffer of timeFormatter; formatTime clears it before every call.
	 */
	private StringBuilder timeBuilder;//时间字符串生成器
	private Formatter timeFormatter;//时间格式化器

	int savedVolume;
	long seekPosition;

	Handler handler = new VideoPlayerHandler(this, (byte) 0);//更新状态的消息处理器
	private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this, (byte) 0);
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new VideoSeekCompleteListener(this, (byte) 0);
	private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this, (byte) 0);
	private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(this, (byte) 0);
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this, (byte) 0);
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new VideoBufferingListener(this, (byte) 0);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new VideoSeekBarListener(this, (byte) 0);
	private SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this, (byte) 0);
	Runnable hideControlsTask = new VideoHideControlsTask(this, (byte) 0);

	/**
	 * The fitted and full-screen sizes start at the screen size, so applyScreenMode fills the
	 * screen before any video size is known. The gesture detector built here is what onTouchEvent
	 * forwards to.
	 */
	public VideoPlayerActivity() {
		fittedWidth = fullScreenVideoWidth = screenWidth;
		fittedHeight = fullScreenVideoHeight = screenHeight;
		gestureDetector = new GestureDetector(new VideoGestureListener(this, (byte) 0));
	}

	/**
	 * 停止状态更新并重置播放器
	 */
	void resetPlayer() {
		// onDestroy sets handler to null, so this check keeps the method usable after teardown.
		if (handler != null) {
			handler.removeMessages(MSG_UPDATE_STATUS);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	/**
	 * 将视频时长格式化为时分秒字符串
	 */
	final String formatTime(int time) {
		String strTime = null;
		// Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, seconds 5 and "1:02:05"; 65000
		// ms has hours 0 and gives "01:05".
		int seconds = time / 1000 % 60; //秒
		int minutes = (time / 1000 / 60) % 60; //分钟
		int hours = time / 1000 / 3600; //小时
		// The Formatter appends to timeBuilder, so without this reset each result would contain
		// all earlier ones.
		timeBuilder.setLength(0);
		if (hours > 0) {
			strTime = timeFormatter.format("%d:%02d:%02d", hours,
					minutes, seconds).toString();
		} else {
			strTime = timeFormatter.format("%02d:%02d", minutes, seconds)
					.toString();
		}
		return strTime;
	}

	/**
	 * 按视频宽高比计算在屏幕内的显示尺寸
	 */
	void fitVideoSize(int videoWidth, int videoHeight) {
		// Fits the video to the screen width first and falls back to the screen height if the
		// result is too tall. Example: on a 1280x720 screen a 640x480 video gives a height of
		// 1280*480/640 = 960; that exceeds 720, so the height becomes 720 and the width
		// 720*640/480 = 960. A zero width leaves fittedHeight at its previous value.
		fittedWidth = screenWidth;
		if (videoWidth != 0) {
			fittedHeight = fittedWidth * videoHeight / videoWidth;
		}
		if (fittedHeight > screenHeight) {
			fittedHeight = screenHeight;
			if (videoHeight != 0) {
				fittedWidth = fittedHeight * videoWidth / videoHeight;
			}
		}
	}

	/**
	 * 显示对话框提示错误信息
	 * 
	 * @param title
	 * @param message
	 */
	void showErrorDialog(String title, String message) {
		DialogUtils.showDialog(this, title, message,
				new VideoCloseClickListener(this));
	}

	/**
	 * 隐藏控制面板
	 */
	final void hideControls() {
		controlsVisible = false;
		// INVISIBLE rather than GONE keeps the panels' layout space, so the surface does not move
		// when they hide.
		controlPanel.setVisibility(View.INVISIBLE);
		titleBar.setVisibility(View.INVISIBLE);

	}

	/**
	 * 创建并初始化播放器
	 */
	private void initPlayer() {
		// Needs surfaceView, which onCreate sets. It is called only after releasePlayer has set
		// mediaPlayer to null, so each load gets a new player with every listener attached.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setDisplay(surfaceView.getHolder()); // 设置使用surfaceView播放
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置媒体声音播放
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mediaPlayer.setScreenOnWhilePlaying(true);
	}

	/**
	 * 释放播放器
	 */
	final void releasePlayer() {
		// Clears pending refresh and auto-hide posts before the player goes away, then resets and
		// releases it. The field is set to null so that the next load builds a new player.
		handler.removeMessages(MSG_UPDATE_STATUS);
		handler.removeCallbacks(hideControlsTask);
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 显示控制面板，5秒后自动隐藏
	 */
	void showControls() {
		controlsVisible = true;
		controlPanel.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 5000L);
	}

	/**
	 * 设置音量并更新音量按钮图标
	 */
	void setVolume(int volume) {
		// The icon switches to the muted image when the volume becomes 0, and back to the normal
		// image only when leaving 0. currentVolume is still the old value during that check, which
		// is why it is updated last. Flag 0 sets the level without showing system volume UI.
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			if (volume == 0) {
				volumeButton.setImageResource(R.drawable.playvideo_volume2_selector);
			} else if (currentVolume == 0) {
				volumeButton.setImageResource(R.drawable.playvideo_volume_selector);
			}
			currentVolume = volume;
		}
	}

	/**
	 * 按当前显示模式调整画面尺寸
	 */
	void applyScreenMode() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		switch (screenMode) {
			case 0: {
				layoutParams.width = fittedWidth;
				layoutParams.height = fittedHeight;
				// Centres the fitted surface. Example: a 960x720 surface on a 1280x720 screen gets
				// horizontal margins of 160 and vertical margins of 0.
				int horizontalMargin = (screenWidth - layoutParams.width) / 2;
				int verticalMargin = (screenHeight - layoutParams.height) / 2;
				layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
				break;
			}
			case 1:
				// Fresh params carry no margins or layout rules, so anything set earlier by mode 0
				// is dropped.
				layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
				break;
			case 2:
				layoutParams.width = fullScreenVideoWidth;
				layoutParams.height = fullScreenVideoHeight;
				break;
			default:
				break;
		}
		surfaceView.setLayoutParams(layoutParams);
	}

	/**
	 * 更新播放进度条与时间显示，返回当前播放位置
	 */
	int updateProgress() {
		int position = 0;
		if (mediaPlayer != null && !isSeeking) {
			position = mediaPlayer.getCurrentPosition();
			currentPosition = position;
			if (playSeekBar != null) {
				if (duration > 0) {
					// The long multiply avoids int overflow: a 3,000,000 ms position times 1000
					// exceeds the int range. Example: 30000 of 120000 ms gives a progress of 250
					// out of 1000.
					playSeekBar.setProgress((int) (currentPosition * 1000L / duration));
				}
				playSeekBar.setSecondaryProgress(bufferPercent * 1000 / 100);
			}
			if (endTimeText != null) {
				endTimeText.setText(formatTime(duration));
			}
			if (currentTimeText != null) {
				currentTimeText.setText(formatTime(position));
			}
		}
		return position;
	}

	void markPlayStarted() {
		playStarted = true;
	}

	/**
	 * 开始加载视频
	 */
	public final void startPlayback() {
		try {
			// An empty address does nothing. Any exception from preparing, such as a bad data
			// source or a wrong player state, ends in the error dialog.
			if (playUrl.length() > 0) {
				titleView.setText(videoTitle);
				handler.removeMessages(MSG_UPDATE_STATUS); //清空状态更新消息
				currentPosition = 0;

				// releasePlayer always leaves mediaPlayer null, so initPlayer always runs here and
				// each load starts on a new player.
				releasePlayer(); // 先释放播放器    
				if (mediaPlayer == null) {
					initPlayer();
				}
				mediaPlayer.setDataSource(playUrl);
				// Returns at once; the work that follows preparation is left to preparedListener.
				mediaPlayer.prepareAsync();//开始准备视频文件
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog("出错了", "未知的错误,请稍候重试");
		}
	}

	@Override
	public final void onResult(String url, int resultCode) {
		// Code 0 means the address was fetched; any other code is reported as a network error and
		// nothing plays.
		switch (resultCode) {
			case 0:
				if (TextUtils.isEmpty(url)) {
					showErrorDialog("出错了", "播放地址不正确");
				} else {
					playUrl = url;
					if (!playStarted) {
						playStarted = true;
						startPlayback();//开始播放
					} else {
						// When the player is not ready, the new address is stored in playUrl but
						// no reload starts.
						if (isReady) {
							try {
								handler.removeMessages(MSG_UPDATE_STATUS); //清空状态更新消息
								// While this background is visible, onTouchEvent swallows every
								// touch.
								videoBg.setVisibility(View.VISIBLE); //加载视频时显示背景

								releasePlayer(); // 先释放播放器    
								if (mediaPlayer == null) {
									initPlayer();
								}
								mediaPlayer.setDataSource(playUrl);
								mediaPlayer.prepareAsync();//开始准备视频文件
								playPauseButton
										.setImageResource(R.drawable.playvideo_pause);
							} catch (Exception e) {
								e.printStackTrace();
								showErrorDialog("出错了", "未知的错误,请稍候重试");
							}
						}
					}
				}
				break;

			default:
				showErrorDialog("出错了", "网络连接错误");
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole activity, not only while the player is playing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//播放视频使屏幕常亮
		setContentView(R.layout.video_player);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);//获取系统音量管理器
		// Upper bound of the volume seek bar; the progress bar uses the system music-stream scale
		// directly.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音量

		videoBg = (LinearLayout) findViewById(R.id.video_bg);
		controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
		titleBar = (LinearLayout) findViewById(R.id.titlebar);

		volumeSeekBar = (SeekBar) findViewById(R.id.v_seekbar);

		Intent intent = getIntent();
		mediaUrl = intent.getStringExtra("media_url");
		// Without the extra, the activity shows a toast and finishes without wiring any control,
		// so most view fields stay null.
		if (mediaUrl == null) {
			ToastUtils.showToastText(getApplicationContext(), "播放地址不正确",
					Toast.LENGTH_SHORT);
			finish();
		} else {
			videoTitle = intent.getStringExtra("videoTitle");

			VideoControlClickListener controlClickListener = new VideoControlClickListener(this, (byte) 0);
			currentTimeText = (TextView) findViewById(R.id.currentTime);
			endTimeText = (TextView) findViewById(R.id.endTime);
			titleView = (TextView) findViewById(R.id.videoTitle);

			screenChangeButton = (Button) findViewById(R.id.change_screen);
			screenChangeButton.setOnClickListener(controlClickListener);

			playPauseButton = (ImageView) findViewById(R.id.play_pause);
			backwardButton = (ImageView) findViewById(R.id.player_backward);
			forwardButton = (ImageView) findViewById(R.id.player_forward);
			playPauseButton.setOnClickListener(controlClickListener);
			backwardButton.setOnClickListener(controlClickListener);
			forwardButton.setOnClickListener(controlClickListener);

			volumeButton = (ImageView) findViewById(R.id.volume_view);
			volumeButton.setOnClickListener(controlClickListener);//volume添加点击事件

			playSeekBar = (SeekBar) findViewById(R.id.seekBar);
			if (playSeekBar != null) {
				// The bar runs in thousandths of the duration, matching the scaling in
				// updateProgress.
				playSeekBar.setMax(1000);
				playSeekBar.setOnSeekBarChangeListener(seekBarListener);
				playSeekBar.setOnTouchListener(new VideoTouchListener(this, (byte) 0));
			}

			timeBuilder = new StringBuilder();
			timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

			//初始化音量控制条
			volumeSeekBar.setMax(maxVolume);
			volumeSeekBar.setProgress(currentVolume);
			if (currentVolume == 0) {
				volumeButton
						.setImageResource(R.drawable.playvideo_volume2_selector);
			}
			volumeSeekBar.setOnSeekBarChangeListener(new VideoSeekProgressListener(this, (byte) 0));
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
			SurfaceHolder holder = surfaceView.getHolder();
			holder.addCallback(surfaceCallback);
			// Push buffers are needed for MediaPlayer output on older Android versions; newer ones
			// set this automatically.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Runs first, while handler and hideControlsTask are still set, so their pending posts are
		// removed before the fields are cleared.
		releasePlayer();
		if (videoUrlTask != null) {
			videoUrlTask.cancel(true);
		}
		videoBg = null;
		surfaceCallback = null;
		preparedListener = null;
		errorListener = null;
		seekCompleteListener = null;
		videoSizeListener = null;
		completionListener = null;
		bufferingListener = null;
		surfaceView = null;
		backwardButton = null;
		forwardButton = null;
		playPauseButton = null;
		titleView = null;
		screenChangeButton = null;
		currentTimeText = null;
		endTimeText = null;
		timeBuilder = null;
		timeFormatter = null;
		hideControlsTask = null;
		handler = null;
		seekBarListener = null;
		playSeekBar = null;
		controlPanel = null;
		titleBar = null;
		audioManager = null;
		volumeButton = null;
		volumeSeekBar = null;
		gestureDetector = null;
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When the panel is showing, the first Back press only hides it. super is not
				// called, so the default Back handling does not start for that press.
				if (controlsVisible) {
					hideControls();
					isHandled = false;
				} else {
					isHandled = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				isHandled = super.onKeyDown(keyCode, event);
				break;
		}
		return isHandled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while the loading background shows; otherwise they are forwarded to
		// the gesture detector.
		if (videoBg.getVisibility() == View.VISIBLE)//视频加载时不响应触摸事件
		{
			return true;
		}
		return gestureDetector.onTouchEvent(event);
	}
}
