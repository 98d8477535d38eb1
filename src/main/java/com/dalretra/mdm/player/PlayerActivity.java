/*
 * Plays a media URL on a SurfaceView through TMPCPlayer, with an info text and a control panel
 * drawn over the video. onCreate reads the intent, strips buffer, proxy and network suffixes off
 * the URL and sets up an ApnConnector; surfaceCreated or onResume then either starts playback
 * directly or polls through retryConnection every 500 ms until the connector reports connected.
 * Player callbacks update the info text, seek bar and layout, while four handlers drive timed
 * work: a 250 ms progress refresh, a 35 ms overlay fade loop, a 300 ms click debounce and a
 * delayed reconnect. Leaving the screen reports the URL and position as message 8 to
 * MessageHandler before stopPlayback releases the player and the APN.
 */
package com.dalretra.mdm.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Region;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.mdm.activity.BaseActivity;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.ResourcesUtil;

public class PlayerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener,
		TMPCPlayer.OnPreparedListener, TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnVideoSizeChangedListener {

	/**
	 * Static, so the play/pause toggle state outlives this activity instance; onClick flips it and
	 * chooses the button icon from it.
	 */
	private static boolean playing = true;
	/**
	 * Each row is a mode name, a label and a pixel-format name; startPlayback only logs the last
	 * two entries of the row whose first entry equals mobileType.
	 */
	private static String[][] surfaceModes = {
			{ "JAVA_RENDER", "JAVA_RENDER", "PUSH_BUFFER" },
			{ "PUBLIC_SURFACE", "PUBLIC_SURFACE", "PIXEL_FORMAT_RGB_565" },
			{
					"PUBLIC_SURFACE_REALTIME_TCP",
					"PUBLIC_SURFACE_REALTIME_TCP", "PIXEL_FORMAT_RGB_565" },
			{
					"PUBLIC_SURFACE_REALTIME_UDP",
					"PUBLIC_SURFACE_REALTIME_UDP", "PIXEL_FORMAT_RGB_565" },

	};

	/**
	 * Debounces clicks: onClick sets buttonBusy and this handler clears it 300 ms later.
	 */
	private ClickTimeHandler clickTimeHandler;

	/**
	 * Taken just before start so onPrepared can log how long preparation took.
	 */
	private long playStartTime;

	/**
	 * Keeps the intent URL with all suffixes, as sent back by reportStatus; playUrl is the
	 * stripped form handed to the player.
	 */
	private String originalUrl;
	private String playUrl;
	private String mobileType;
	private SurfaceView videoView;
	private RelativeLayout videoScreen;
	private LinearLayout controlPanel;

	private ImageView closeButton, playPauseButton, fullScreenButton;
	private ProgressBar liveProgressBar;
	private SeekBar progressBar;
	private TextView currentTimeText, endTimeText;
	/**
	 * Set by onClick and cleared by ClickTimeHandler after 300 ms or by a successful
	 * startPlayback.
	 */
	boolean buttonBusy;

	private TMPCPlayer player;
	private Time nowTime = new Time();

	private ApnConnector apnConnector;
	private SurfaceHolder surfaceHolder;
	private ConnectivityManager connectivityManager;
	/**
	 * True until surfaceCreated runs; onResume restarts playback only when the surface is still
	 * alive.
	 */
	private boolean surfaceLost = true; // surface lost signal

	private int videoWidth;
	private int videoHeight;
	private int screenWidth;
	private int screenHeight;
	private boolean useRawSize = false; // 真实大小
	/**
	 * panelGone and infoGone mark that the overlay needs no more timing; once both are true
	 * FadingHandler stops rescheduling updateOverlay.
	 */
	boolean panelGone;
	boolean infoGone;

	/**
	 * Duration in ms, used as the seek bar maximum, so seek bar progress is also in ms.
	 */
	private int duration; // media duration
	private int seekTarget; // seek target
	private boolean released; // playback active before?
	private boolean seeking; // seek active?
	/**
	 * 0 means normal mode, 1 real-time over TCP and 2 real-time over UDP, chosen from the
	 * mobile_type extra in onCreate.
	 */
	private int instantMode = 0;
	private boolean fullScreen; // full screen?
	private boolean proxyDetected; // proxy detected?
	private String proxyHost;
	private int proxyPort;
	private String netType = "internet"; // apn_type
	private String placeholderText = null;

	private boolean buffering = false;
	/**
	 * retriesLeft is refilled to maxRetries on every stopPlayback.
	 */
	private int retriesLeft = 0;
	private int maxRetries = 20;
	/**
	 * Overridden by a "***" suffix on the URL; passed to SetShouldBufferTime.
	 */
	private int bufferTime = 6 * 1000; // 6 seconds

	/**
	 * A timeout of -1 makes updateOverlay mark the panel gone without hiding it, so it stays
	 * visible until the next showControls.
	 */
	private long panelTimeout; // auto timeout of ctrl panel
	private long panelShownAt; // show start of control panel
	private long infoTimeout; // auto timeout of info textview
	private long infoShownAt; // shown start of info textview
	/**
	 * Counts down from 10; each step below 10 lowers the info text alpha, and reaching 0 hides the
	 * text.
	 */
	private int infoFadeStep; // current infotext fade step

	private StartPlayHandler startPlayHandler;
	private TimingHandler timingHandler;
	private FadingHandler fadingHandler;
	private TimerHandler timerHandler;

	private int[] supportedSizes = null;
	private String defaultNetType = "mobile";

	/**
	 * Starts as the video_percent extra, then follows every seek bar progress change, including
	 * the ones updateProgress makes, so it ends up as the last position in ms; startPlayback
	 * resumes from it when nonzero.
	 */
	private int videoPercent = 0;

	/**
	 * Turns ms into [h:]mm:ss with hours unpadded: 3725000 ms is 3725 s, giving then=62, secs=5,
	 * hrs=1, min=2, so "1:02:05"; 59000 gives "00:59".
	 */
	private static StringBuffer formatTime(int timeValue) {
		timeValue /= 1000;
		int then = timeValue / 60;
		int secs = timeValue % 60;
		int hrs = then / 60;
		int min = then % 60;

		StringBuffer streamTime = new StringBuffer();

		if (hrs > 0) {
			streamTime.append(hrs).append(':');

		}
		if (min < 10) {
			streamTime.append(0).append(min);
		} else {
			streamTime.append(min);
		}
		streamTime.append(':');
		if (secs < 10) {
			streamTime.append(0).append(secs);
		} else {
			streamTime.append(secs);
		}

		return streamTime;

	}

	/**
	 * Sends message 8 carrying the original URL, the formatted current position (or "00:00" with
	 * no player) and videoPercent.
	 */
	private void reportStatus() {
		Message msg = MessageHandler.getInstance().obtainMessage();
		msg.what = 8;
		Bundle data = new Bundle();
		data.putString("player_url", originalUrl);
		data.putString("current_time", formatTime(player != null ? player.getCurrentPosition() : 0)
				.toString());
		data.putInt("video_percent", videoPercent);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Timeout is in ms, with -1 meaning stay visible; calling updateOverlay restarts the 35 ms
	 * fade loop that later hides the panel.
	 */
	private void showControls(long timeout) {
		panelTimeout = timeout;
		panelShownAt = System.currentTimeMillis();
		controlPanel.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		panelGone = false;
		updateOverlay();
	}

	/**
	 * Builds a fresh player on each call: proxy type byte 1 for cmwap and 0 otherwise, with the
	 * APN interface name passed only when the connector supports OMS.
	 */
	private void startPlayback(SurfaceHolder holder) {

		if (playUrl == null || playUrl.trim().length() <= 0) {
			showInfo("缺少播放地址", -1);
			return;
		}

		TMPCPlayer.IS_DEBUG_MODE = true;
		TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
		try {

			player = TMPCPlayer.createPlayer(getApplicationContext().getPackageName(), null, netType
					.equals("cmwap") ? (byte) 1 : (byte) 0, proxyHost,
					proxyPort, (apnConnector != null && apnConnector.omsSupported) ? apnConnector
							.interfaceName : null, holder);

			player.setDataSource(playUrl);
			player.setDisplay(holder);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setScreenOnWhilePlaying(true);
			player.setOnSeekCompleteListener(this);
			player.setOnPreparedListener(this);
			player.SetShouldBufferTime(bufferTime);
			// Real-time modes pass 5 for TCP and 4 for UDP; otherwise only rtsp URLs get
			// non-instant mode 1. A URL shorter than four characters throws in substring and ends
			// in the generic catch below.
			if (instantMode > 0) {
				if (instantMode == 1) {
					player.SetInstantMode(true, 5); // TCP
				} else if (instantMode == 2) {
					player.SetInstantMode(true, 4);// UDP
				}
			} else {
				if (playUrl.substring(0, 4).compareTo("rtsp") == 0) {
					player.SetInstantMode(false, 1);
				}
			}
			playStartTime = System.currentTimeMillis();
			// Only logs the matching surfaceModes row; it has no effect on playback.
			if (mobileType != null && mobileType.length() > 0) {
				for (int i = 0; i < surfaceModes.length; i++) {
					if (mobileType.equals(surfaceModes[i][0])) {
						LogUtil.i("demo", surfaceModes[i][1] + "==>" + surfaceModes[i][2]);
						break;
					}
				}
			}
			// A nonzero videoPercent resumes at that point, which is how onResume continues after
			// onPause; otherwise the position state is reset and playback starts at the beginning.
			if (videoPercent != 0) {
				player.start(videoPercent);
			} else {
				videoPercent = 0;
				seekTarget = 0;
				player.start();
			}
			buttonBusy = false;
			// Non-seekable streams keep the seek bar as it was and label the end time as live.
			if (player.isSeekable()) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				endTimeText.setText("直播");
			}

		} catch (TMPCPlayer.ParamaterFormatException e) {
			showInfo("播放出错", -1);
			LogUtil.e("ParamaterFormatException", e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			showInfo("播放出错", -1);
			e.printStackTrace();
		}
	}

	/**
	 * A timeout of -1 keeps the text until the next call; otherwise, once the timeout passes, the
	 * text fades over nine 35 ms steps and is hidden on the tenth. Each call restores full alpha.
	 */
	private void showInfo(String s, long timeout) {
		infoTimeout = timeout;
		infoShownAt = System.currentTimeMillis();
		setInfoAlpha(10);
		infoText.setText(s);
		infoText.setVisibility(View.VISIBLE);
		infoGone = false;
		infoFadeStep = 10;
		updateOverlay();
	}

	private TextView infoText;

	/**
	 * Drives the 250 ms progress refresh; sleep drops any pending tick so only one is ever queued.
	 */
	class TimingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			updateProgress();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Bound to the main looper so it clears buttonBusy on the UI thread.
	 */
	class ClickTimeHandler extends Handler {

		public ClickTimeHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			buttonBusy = false;

		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

	}

	/**
	 * Brings up the data connection of the URL's network through the APN connector.
	 */
	final void openDataConnection() {
		if (apnConnector != null) {
			apnConnector.connect();
		}
	}

	/**
	 * Calls openDataConnection after a delay, with the same single-pending-message rule as the
	 * other handlers.
	 */
	class TimerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			openDataConnection();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	/**
	 * Drives the overlay loop; since updateOverlay always reschedules, this guard is what ends the
	 * loop once both overlays are gone.
	 */
	class FadingHandler extends Handler {

		public FadingHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!infoGone || !panelGone) {
				updateOverlay();
			}
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Runs only while the player state is above 1 and then reschedules itself, so the loop ends by
	 * itself when the player is gone or idle. The seek bar is left alone while the user drags it.
	 */
	final void updateProgress() {
		if (player != null && player.State() > 1) {
			int pos = player.getCurrentPosition();
			player.getAlreadyBufferTime();
			currentTimeText.setText(formatTime(pos));
			nowTime.setToNow();

			if (!seeking) {

				progressBar.setProgress(pos);
			}
			timingHandler.sleep(250);
		}
	}

	/**
	 * Maps a step from 10 to 1 onto ARGB white: step 10 gives background alpha 127 and text alpha
	 * 191, step 1 gives 37 and 29.
	 */
	private void setInfoAlpha(int alpha) {
		infoText.setBackgroundColor(((127 - ((10 - alpha) * 10)) << 24) | 0xFFFFFF);
		infoText.setTextColor(((191 - ((10 - alpha) * 18)) << 24) | 0xFFFFFF);
	}

	/**
	 * Each call advances the fade by at most one step: with showInfo(…, 2000), calls after 2 s
	 * lower the step 9, 8, … 1 and hide the text at 0. A timed panel is hidden in one go once its
	 * timeout passes.
	 */
	final void updateOverlay() {
		if (!infoGone) {
			if (infoTimeout == -1) {
				infoGone = true;

			} else if ((System.currentTimeMillis() - infoShownAt) > infoTimeout) {

				infoFadeStep--;
				if (infoFadeStep > 0) {

					setInfoAlpha(infoFadeStep);
				} else {

					infoGone = true;
					infoText.setVisibility(View.GONE);
				}
			}
		}
		if (!panelGone) {
			if (panelTimeout == -1) {
				panelGone = true;
			} else {
				if ((System.currentTimeMillis() - panelShownAt) > panelTimeout) {
					panelGone = true;
					controlPanel.setVisibility(View.INVISIBLE);
					closeButton.setVisibility(View.INVISIBLE);
				}

			}
		}

		fadingHandler.sleep(35);
	}

	private void stopPlayback() {

		// Errors from stop are only printed, so release still runs.
		if (player != null) {
			try {

				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
		}

		// Resets the retry budget, ends the connection poll and disconnects the APN on every stop,
		// including the stop in onPause.
		retriesLeft = maxRetries;
		released = false;
		startPlayHandler.removeMessages(0);
		if (apnConnector != null) {
			apnConnector.disconnect();
		}
	}

	/**
	 * Retries retryConnection while the APN comes up; stopPlayback removes its pending message.
	 */
	private class StartPlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			retryConnection();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Polls every 500 ms until the connector reports connected and then starts playback on the
	 * saved surface. Callers call it only with a connector present; any exception is printed and
	 * ends the polling.
	 */
	final void retryConnection() {
		try {
			if (apnConnector.connected) {
				showInfo("唤醒接入点(" + apnConnector.getApnType() + ")成功！链接服务器...", -1);
				if (surfaceHolder != null) {
					startPlayback(surfaceHolder);
				}

			} else {
				startPlayHandler.sleep(500);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Setting buffering is what lets setFullScreen change the layout; it is never set back to
	 * false in this class.
	 */
	public void onBufferingBegin(TMPCPlayer mp) {

		showInfo("缓冲中...", -1);
		buffering = true;
	}

	/**
	 * Duration and the seek bar maximum are known only here, and the fullScreen flag from the
	 * intent is applied now because setFullScreen does nothing before buffering starts.
	 */
	public void onBufferingComplete(TMPCPlayer mp) {
		LogUtil.e("onBufferingComplete", "-=-=-=-=-=123456-=-=-=-=-=-=-");
		showInfo("播放中...", 2000);
		if (mp.isSeekable()) {

			duration = mp.getDuration();
			endTimeText.setText(formatTime(duration));
			progressBar.setMax(duration);
		} else {
			progressBar.setMax(0);
			endTimeText.setText("直播");
		}

		if (fullScreen) {
			showControls(2000);
		}

		// Ends any drag state from onStartTrackingTouch so updateProgress moves the seek bar
		// again.
		seeking = false;
		buffering = true;
		updateProgress();
		setFullScreen(fullScreen);

	}

	public void onBufferingUpdate(TMPCPlayer mp, int percent) {

		showInfo("缓冲中..." + percent + "%", -1);

	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Clicks within 300 ms of an accepted one are dropped.
	 */
	public void onClick(View view) {
		if (!buttonBusy) {
			clickTimeHandler.sleep(300);
			buttonBusy = true;

			if (view.getId() == ResourcesUtil.getIDResIndentifier("bt_playpause")) {
				// Pausing falls back to stop for streams that cannot pause; the toggle flips even
				// when no player is playing.
				if (playing) {

					playPauseButton.setImageResource(ResourcesUtil.getDrawResIndentifier("player_play"));

					if (player != null && player.isPlaying()) {

						try {
							if (player.isPausable()) {
								LogUtil.e("demo", "-=-=-=-=-=BUTTON_DOWN_PAUSE-=-=-=-=-=-=-");
								player.pause();
								showInfo("播放暂停", -1);
							} else {
								player.stop();
								showInfo("播放停止", -1);
							}
							playPauseButton.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							showInfo("播放出错", -1);
							e.printStackTrace();
						}
					}

					playing = false;

				} else {
					playPauseButton.setImageResource(ResourcesUtil.getDrawResIndentifier("player_pause"));

					if (player != null && !player.isPlaying()) {
						try {
							player.start();
							showInfo("正在获取媒体信息...", -1);
						} catch (Exception e) {
							showInfo("播放出错", -1);
							e.printStackTrace();
						}
					}
					playing = true;
				}
			} else if (view.getId() == ResourcesUtil.getIDResIndentifier("bt_full_not")) {
				setFullScreen(!fullScreen);
			} else if (view.getId() == ResourcesUtil.getIDResIndentifier("button_close")) {

				// The status is reported before stopPlayback so the position still comes from the
				// live player.
				reportStatus();

				stopPlayback();
				finish();

			}
		} else {
			LogUtil.w("demo", "button is busy");
		}

	}

	/**
	 * Does nothing until buffering has begun. Full screen forces landscape and fills the screen
	 * with a timed panel; standard mode centres the video, for example a 320x240 video on a
	 * 480x800 screen gets margins 80 and 280, with the panel kept up.
	 */
	private void setFullScreen(boolean set) {
		if (buffering) {

			RelativeLayout.LayoutParams params = null;
			if (set) {
				LogUtil.d("TMPLAYER_demo", "set FullScreen");
				LogUtil.d("holder", ">>>>>>>>>>>11>>>>>>>>>>>>>>>>>>>>>");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
				LogUtil.d("demo", "screen scale = " + (videoWidth > 0 ? (params.width * 100) / videoWidth : 0) + "%");
				panelTimeout = 0;
				showControls(4000);
			} else {

				LogUtil.d("TMPLAYER_demo", "set to standard Screen");
				if (!useRawSize) {
					params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
				}
				params.leftMargin = (screenWidth - videoWidth) / 2;
				params.topMargin = (screenHeight - videoHeight) / 2;
				showControls(-1);
			}
			LogUtil.d("demo", "params.width=" + params.width);
			LogUtil.d("demo", "params.height=" + params.height);
			videoScreen.updateViewLayout(videoView, params);

			// The flag changes only when a layout was applied, so a toggle before buffering is
			// lost.
			fullScreen = set;
		}
	}

	/**
	 * Leaves the player as it is and only resets the time display and seek bar to zero.
	 */
	public void onCompletion(TMPCPlayer mp) {

		showInfo("播放结束", -1);
		playPauseButton.setVisibility(View.VISIBLE);
		currentTimeText.setText(formatTime(0));
		progressBar.setProgress(0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutResIndentifier("video_view"));
		// Handlers are created first because showInfo and showControls below reach updateOverlay,
		// which needs fadingHandler.
		startPlayHandler = new StartPlayHandler();
		timingHandler = new TimingHandler();
		clickTimeHandler = new ClickTimeHandler(Looper.getMainLooper());
		fadingHandler = new FadingHandler(Looper.getMainLooper());
		timerHandler = new TimerHandler();

		WindowManager wm = this.getWindowManager();

		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		LogUtil.d("demo", "screenWidth = " + screenWidth);
		LogUtil.d("demo", "screenHeight = " + screenHeight);
		proxyDetected = Proxy.getHost(this) != null;

		videoScreen = (RelativeLayout) findViewById(ResourcesUtil.getIDResIndentifier("video_screen"));
		videoScreen.gatherTransparentRegion(new Region(0, 0, screenWidth, screenHeight));

		infoText = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("info_text"));

		videoView = (SurfaceView) findViewById(ResourcesUtil.getIDResIndentifier("video_view"));
		closeButton = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("button_close"));
		closeButton.setBackgroundDrawable(null);

		controlPanel = (LinearLayout) findViewById(ResourcesUtil.getIDResIndentifier("ctrl_panel"));

		// Needs infoText and controlPanel, which are looked up above.
		showInfo("正在获取媒体信息...", -1);
		showControls(-1);

		progressBar = (SeekBar) findViewById(ResourcesUtil.getIDResIndentifier("video_prg"));
		liveProgressBar = (ProgressBar) findViewById(ResourcesUtil.getIDResIndentifier("video_prg_live"));
		currentTimeText = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("current_time"));
		endTimeText = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("end_time"));

		playPauseButton = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("bt_playpause"));

		fullScreenButton = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("bt_full_not"));

		controlPanel.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(this);
		closeButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);

		currentTimeText.setText("00:00");
		endTimeText.setText("00:00");

		proxyHost = null;

		try {
			// A missing native library is only logged; playback is still attempted.
			System.loadLibrary("FFMPEG");
			LogUtil.e("JNI", "DONE:load libFFMPEG.so OK");
		} catch (UnsatisfiedLinkError ule) {
			LogUtil.e("JNI", "WARNING: Could not load libFFMPEG.so");
		}

		Intent intent = getIntent();

		playUrl = originalUrl = intent.getStringExtra("url");

		fullScreen = intent.getBooleanExtra("player_fullscreen", false);
		videoPercent = intent.getIntExtra("video_percent", 0);
		// Falls back to the intent data URI when there is no url extra.
		if (playUrl == null) {

			playUrl = intent.getData().toString();
		}
		LogUtil.d("demo", "======================>playUrl" + playUrl);

		// Accepted format: url[$cmwap|$wlan|$cmnet][@@host:port][[?]***bufferMs]. The buffer part is
		// cut first and the proxy part second. The network suffix is checked last, so it must sit
		// directly before "@@" or "***".
		if (playUrl.startsWith("tmss://") || playUrl.startsWith("file://")
				|| playUrl.startsWith("rtsp://")) {
			int pos = 0;
			int proxyStart = playUrl.indexOf("@@");
			if ((pos = playUrl.indexOf("***")) >= 0) {
				bufferTime = Integer.parseInt(playUrl.substring(pos + 3));
				playUrl = playUrl.substring(0, pos);
			}

			if (proxyStart >= 0) {
				// pos still holds the "***" index (-1 if none); cutting at it earlier does not
				// move characters before it, so proxyStart stays valid.
				String proxyInfo = (pos >= 0) ? playUrl.substring(proxyStart + 2, pos)
						: playUrl.substring(proxyStart + 2);

				// Strips spaces and '?' so "@@ host:port?***…" still parses.
				proxyInfo = proxyInfo.replaceAll("[ ?]", "");
				LogUtil.d("demo", "proxy = " + proxyInfo);
				playUrl = playUrl.substring(0, proxyStart);

				pos = proxyInfo.indexOf(':');
				// Without a colon the proxy host stays null and the port stays 0.
				if (pos >= 0) {
					proxyHost = proxyInfo.substring(0, pos);
					proxyPort = Integer.parseInt(proxyInfo.substring(pos + 1));

				}

			}

			// Each explicit suffix creates a connector and asks it to connect; playback then waits
			// in retryConnection until it reports connected.
			if (playUrl.endsWith("$cmwap")) {
				LogUtil.i("net", "-------------------> CMWAP Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 6);
				netType = "cmwap";
				apnConnector = new ApnConnector(this, netType);
				apnConnector.connect();
				showInfo("初始化网络... " + netType, -1);

			} else if (playUrl.endsWith("$wlan")) {
				LogUtil.i("net", "-------------------> WLAN Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 5);
				netType = "WIFI";
				apnConnector = new ApnConnector(this, netType);
				apnConnector.connect();
				showInfo("初始化网络... " + netType, -1);

			} else if (playUrl.endsWith("$cmnet")) {
				LogUtil.i("net", "-------------------> cmnet Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 6);
				netType = "cmnet";
				apnConnector = new ApnConnector(this, netType);
				apnConnector.connect();
				showInfo("初始化网络... " + netType, -1);

			} else {
				netType = "default";
				apnConnector = new ApnConnector(this, netType);
				// With no suffix the connector looks for an already active APN, whose type is
				// adopted only when OMS is not supported.
				final String connectedApn = apnConnector.findConnectedApn();
				if (connectedApn != null && !apnConnector.omsSupported) {
					netType = connectedApn;
					apnConnector.setApnType(connectedApn);
				}
				if (connectedApn == null) {
					showInfo("当前无激活接入点", -1);
				} else {
					// WIFI and any unrecognised APN both use the cmnet proxy type, and only
					// cmwap keeps the cmwap type.
					if (connectedApn.equalsIgnoreCase("WIFI")) {
						netType = "cmnet";
					} else if (connectedApn.equalsIgnoreCase("cmwap")) {
						netType = "cmwap";
					} else {
						netType = "cmnet";
					}
					// Marked connected so the first retryConnection starts playback at once; with
					// no active APN the flag is left as is and retryConnection keeps polling.
					apnConnector.connected = true;
					showInfo("使用默认网络" + connectedApn, -1);
				}

			}

		}

		mobileType = intent.getStringExtra("mobile_type");
		if (mobileType == null) {
			mobileType = "PUBLIC_SURFACE";
		}
		LogUtil.i("demo", "mobileType:" + mobileType);
		buttonBusy = false;

		// Every branch uses a normal surface; the real-time variants also set instantMode and fold
		// mobileType back to PUBLIC_SURFACE.
		if (!useRawSize) {
			if (mobileType.equals("PUBLIC_SURFACE")) {
				LogUtil.d("demo", "======================>NORMALSURFACE");
				videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			} else if (mobileType.equals("PUBLIC_SURFACE_REALTIME_TCP")) {
				LogUtil.d("demo", "======================>NORMALSURFACE1");
				mobileType = "PUBLIC_SURFACE";
				instantMode = 1;
				videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			} else if (mobileType.equals("PUBLIC_SURFACE_REALTIME_UDP")) {
				LogUtil.d("demo", "======================>NORMALSURFACE2");
				mobileType = "PUBLIC_SURFACE";
				instantMode = 2;
				videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

			} else {
				LogUtil.d("demo", "======================>SURFACE_TYPE_PUSH_BUFFERS");
				mobileType = "PUBLIC_SURFACE";
				videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			}
		}

		// Registered last so surfaceCreated finds the URL, network and mode already parsed.
		videoView.getHolder().addCallback(this);

	}

	@Override
	protected void onDestroy() {
		LogUtil.d("demo", "PlayerActivity::onDestroy");
		if (connectivityManager != null) {
			LogUtil.d("demo", "================== mConnMgr.stopUsingNetworkFeature !!");
			LogUtil.d("demo", "================== apn_type = " + netType);
			connectivityManager.stopUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, netType);
		}
		if (player != null) {
			stopPlayback();
		}
		super.onDestroy();
	}
	
	/**
	 * Codes 0 to 10 each show a fixed message and any other code shows nothing; returning true
	 * marks every error as handled.
	 */
	public boolean onError(TMPCPlayer mp, int what, int extra) {
		switch (what) {
			case 0:
				showInfo("内存不足!", -1);
				break;
			case 1:
				showInfo("初始化设备出错！", -1);
				break;
			case 2:
				showInfo("播放器库文件不存在！", -1);
				break;
			case 3:
				showInfo("初始化流失败", -1);
				break;
			case 4:
				showInfo("网络连接失败", -1);
				break;
			case 5:
				showInfo("无网络连接权限！", -1);
				break;
			case 6:
				showInfo("网络连接超时", -1);
				break;
			case 7:
				showInfo("媒体格式错误", -1);
				break;
			case 8:
				showInfo("文件格式不支持！", -1);
				break;
			case 9:
				showInfo("未知错误", -1);
				break;
			case 10:
				showInfo("播放对象不存在！", -1);
				break;
		}



		return true;
	}

	/**
	 * Back press reports the status while the player still runs; the matching key-up then stops
	 * and finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)

	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reportStatus();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	@Override
	protected void onPause() {
		LogUtil.d("demo", "PlayerActivity::onPause");
		stopPlayback();
		super.onPause();

	}

	public void onPrepared(TMPCPlayer mp) {
		long preparedTime = System.currentTimeMillis() - playStartTime;
		LogUtil.d("PlayerActivity.class", ".................... prepared time = " + preparedTime);
	}



	/**
	 * Programmatic progress updates also reach videoPercent, but only user drags set seekTarget.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		videoPercent = progress;
		if (seekBar == progressBar) {

			if (fromUser) {

				seekTarget = progress;
			}
		}

	}

	@Override
	protected void onResume() {
		LogUtil.d("demo", "PlayerActivity::onResume");

		super.onResume();
		if (!surfaceLost) {
			if (apnConnector != null) {
				retryConnection();
			} else {
				startPlayback(surfaceHolder);
			}

		}

		infoGone = true;
		setInfoAlpha(10);
		infoText.setVisibility(View.VISIBLE);

	}

	public void onSeekComplete(TMPCPlayer mp) {

	}

	/**
	 * seeking stays true until the next onBufferingComplete, freezing the seek bar against
	 * updateProgress.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {

		showControls(-1);
		if (seekBar == progressBar) {
			seeking = true;
		}

	}

	/**
	 * The seek is issued only while the player is playing; otherwise the drag is dropped.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (seekBar == progressBar) {
			if (player != null) {
				if (player.isPlaying()) {
					try {
						player.seekTo(seekTarget);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A tap hides a timed panel on the next overlay tick and toggles full screen, which changes
	 * nothing before buffering has begun.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (panelTimeout != -1 && !panelGone) {
				panelTimeout = 0;

			}
			setFullScreen(!fullScreen);
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Sizes the surface to the raw video and centres it with the same margin rule as standard mode
	 * in setFullScreen.
	 */
	public void onVideoSizeChanged(TMPCPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		LogUtil.d("demo", "================== rawWidth = " + videoWidth);
		LogUtil.d("demo", "================== rawHeight = " + videoHeight);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);

		params.leftMargin = (screenWidth - videoWidth) / 2;
		params.topMargin = (screenHeight - videoHeight) / 2;
		videoView.setLayoutParams(params);
		videoView.getHolder().setFixedSize(videoWidth, videoHeight);
		videoScreen.updateViewLayout(videoView, params);

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		LogUtil.d("holder", "----------------------> PlayerActivity.surfaceChanged to"
				+ holder + "; width: " + width + "; height: " + height);

	}

	/**
	 * Saves the holder for later restarts, then starts playback directly or through the APN wait.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		surfaceLost = false;
		LogUtil.d("holder", "----------------------> PlayerActivity.surfaceCreaeted: " + holder);
		surfaceHolder = holder;

		if (apnConnector != null) {
			retryConnection();
		} else {
			startPlayback(holder);
		}

	}

	/**
	 * Only flags the loss; the player is stopped by onPause, not here.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceLost = true;
		LogUtil.d("holder", "----------------------> PlayerActivity.surfaceDestroyed: " + holder);
	}
}
