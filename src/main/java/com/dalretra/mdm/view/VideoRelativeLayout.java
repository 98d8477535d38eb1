/*
 * Plays a stream inside a layout: init inflates the view, strips options from the URL and prepares
 * the network connection, surfaceCreated then starts one shared TMPCPlayer, and player callbacks
 * drive the seek bar, time labels and a status line. The player, status view, seek flags and APN
 * connector are static, so the static play, pause, stop and seek methods act on whichever layout
 * set them last. Delays run through handlers: ConnectRetryHandler polls the connection every 500
 * ms, ProgressHandler refreshes the position every 250 ms and ButtonBusyHandler ends a 300 ms
 * click lockout.
 */
package com.dalretra.mdm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.mdm.player.ApnConnector;
import com.dalretra.mdm.player.PlayerActivity;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.ResourcesUtil;

@SuppressLint("SdCardPath")
public class VideoRelativeLayout extends RelativeLayout implements SurfaceHolder.Callback,
    View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener,
    TMPCPlayer.OnPreparedListener, TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnVideoSizeChangedListener {
	
  private static final String TAG = VideoRelativeLayout.class.getSimpleName();
  
  /**
   * Mirrors the play/pause toggle in onClick rather than querying the player; being static, it
   * starts true once per process and is shared by every instance.
   */
  private static boolean playing = true;
  /**
   * Reset by stop() to defaultResumePosition (20), with canResume cleared at the same time.
   */
  private static int resumePosition = 0;
  private static int defaultResumePosition = 20;
  private static boolean canResume = false;
  
  /**
   * Set false by surfaceCreated and true by surfaceDestroyed; playbackReady becomes true once
   * onBufferingComplete has run.
   */
  private boolean surfaceDestroyed = true;   
  private boolean playbackReady = false;    

  /**
   * Playback address; for tmss, file and rtsp schemes init strips the ***, @@ and $ suffixes from
   * it, and the three-argument constructor first copies the unparsed value into originalUrl for
   * the fullscreen intent.
   */
  private String url = "rtsp://203.0.113.97:554/hotelsanya.mp4";
  private boolean useFixedSurface = false;
  /**
   * Start offset handed to player.start when nonzero; onProgressChanged overwrites it on every
   * seek bar change, and onClick passes it on as video_percent.
   */
  private int startPosition = 0;
  /**
   * Selects the connection; only "cmwap" makes createPlayer receive byte 1, every other value
   * gives 0.
   */
  private String networkType = "internet";
  private boolean usingProxy;
  private String proxyHost;
  private int proxyPort;
  private int duration;
  private Time nowTime = new Time();
  private String mobileType;
  /**
   * 0 plays normally; 1 and 2 come from the realtime TCP and UDP surface types and map to
   * SetInstantMode(true, 5) and (true, 4) in startPlayer.
   */
  private int instantMode = 0;
  /**
   * While true, updateProgress leaves the seek bar alone so a drag is not overwritten; beginSeek
   * sets it and onBufferingComplete clears it.
   */
  private static boolean seeking = false;
  /**
   * Target of seekTo in onStopTrackingTouch and seekToSavedPosition; set by user drags or
   * setSeekPosition and zeroed when playback starts at 0.
   */
  private static int seekPosition;
  /**
   * Passed to SetShouldBufferTime; init replaces it with the integer after "***" in the URL.
   */
  private int bufferTime = 6000;
  /**
   * Package-private so ButtonBusyHandler can clear it; while true, onClick ignores clicks.
   */
  boolean buttonBusy;
  private boolean controlsPinned;
  private long controlShowTime;
  private long controlTimeout;
  
  /**
   * Created in init only when the URL has one of the parsed schemes; when present, surfaceCreated
   * waits for it to connect before playing.
   */
  private static ApnConnector apnConnector;
  
  /**
   * Single player shared by all instances; startPlayer releases the previous one before creating
   * another, and stop() releases it and sets it null.
   */
  private static TMPCPlayer player;
  private SurfaceView videoSurface;
  private SurfaceHolder surfaceHolder;
  /**
   * Static because the static showInfo writes to it; each init overwrites it with the newest
   * layout's view.
   */
  private static TextView infoText;
  private TextView currentTimeText;
  private TextView endTimeText;
  private SeekBar seekBar;
  private LinearLayout controlPanel;
  private ImageView playPauseButton;
  private ImageView fullscreenButton;
  private View contentView;
  
  private Context context;
  
  /**
   * Status-line state: a duration of -1 keeps the text up, otherwise hideInfoWhenExpired fades it
   * over the remaining infoFadeSteps once the duration has passed since infoStartTime.
   */
  private static long infoDuration;
  private static long infoStartTime;
  private static boolean infoHidden;
  private static int infoFadeSteps;
  
  private long startTime;
  
  /**
   * Bound to the main looper; the other two handlers use the looper of the thread constructing the
   * layout.
   */
  private ButtonBusyHandler buttonBusyHandler = new ButtonBusyHandler(this,
      Looper.getMainLooper());
  private ProgressHandler progressHandler = new ProgressHandler(this);
  private ConnectRetryHandler retryHandler = new ConnectRetryHandler(this);
  private String originalUrl;
  
  class TimingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      timing();
    }
    
    /**
     * Removing the pending message first means only the latest requested delay fires.
     */
    public void sleep(long delayMillis) {
      removeMessages(0);
      sendMessageDelayed(obtainMessage(0), delayMillis);
    }
  }
  
  private class StartPlayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      startPlay();
    }
    
    public void sleep(long delayMillis) {
      removeMessages(0);
      sendMessageDelayed(obtainMessage(0), delayMillis);
    }
  }
  
  class ClickTimeHandler extends Handler {
    public ClickTimeHandler(Looper looper) {
      super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {
      buttonBusy = false;
    }
    
    public void sleep(long delayMillis) {
      removeMessages(0);
      sendMessageDelayed(obtainMessage(0), delayMillis);
    }
  }
  
  /**
   * Rows are keyed by the first column; startPlayer looks mobileType up here and only logs the
   * matching mode and pixel format.
   */
  private static String[][] surfaceModes =
    new String[][] {
      // surfaceType /SurfaceMode / pixelFormat
      { "JAVA_RENDER", "JAVA_RENDER", "PUSH_BUFFER" },
      { "PUBLIC_SURFACE", "PUBLIC_SURFACE", "PIXEL_FORMAT_RGB_565" },
      { "PUBLIC_SURFACE_REALTIME_TCP", "PUBLIC_SURFACE_REALTIME_TCP", "PIXEL_FORMAT_RGB_565" },
      { "PUBLIC_SURFACE_REALTIME_UDP", "PUBLIC_SURFACE_REALTIME_UDP", "PIXEL_FORMAT_RGB_565" } };
      
  /**
   * Used when inflated from XML: the default url is kept and startPosition stays 0.
   */
  public VideoRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
		init(context);
  }
  
  /**
   * videoPercent becomes startPosition, which startPlayer passes to player.start when nonzero.
   */
  public VideoRelativeLayout(Context context, String videoUrl, int videoPercent) {
    super(context);
    url = videoUrl;
    originalUrl = url;
    startPosition = videoPercent;
		init(context);
  }

  /**
   * Splits milliseconds into h:mm:ss, leaving the hour out when zero: 3725000 gives 3725 s, 62
   * min, 5 s, then 1 h 2 min, so "1:02:05"; 65000 gives "01:05".
   */
  private static StringBuffer formatTime(int timeMillis) {
    int timeSeconds = timeMillis / 1000;
    int minutes = timeSeconds / 60;
    int seconds = timeSeconds % 60;
    int hours = minutes / 60;
    minutes = minutes % 60;
    StringBuffer t = new StringBuffer();
    if (hours > 0) {
      t.append(hours).append(':');
    }
    if (minutes < 10) {
      t.append(0).append(minutes);
    } else {
      t.append(minutes);
    }
    t.append(':');
    if (seconds < 10) {
      t.append(0).append(seconds);
    } else {
      t.append(seconds);
    }
    return t;
  }
  
  /**
   * Acts only while playing: pausable streams are paused, others stopped outright, and each
   * outcome, including an exception, is shown as status text that stays until replaced.
   */
  public static void pause() {
	  if (player != null && player.isPlaying()) {
		      try {
		        if (player.isPausable()) {
		        	 Log.e("demo","-=-=-=-=-=BUTTON_DOWN_PAUSE-=-=-=-=-=-=-");
		          player.pause();
		          showInfo("播放暂停", -1);
		        } else {
		          player.stop();
		          showInfo("播放停止", -1);
		        }
		      } catch (Exception e) {
		        showInfo("播放出错", -1);
		        e.printStackTrace();
		      }
	  }
  }
  
	/**
	 * The order matters: infoText must be found before showControls, which calls
	 * hideInfoWhenExpired, and before any showInfo during URL parsing.
	 */
	private void init(Context context) {
		this.context = context;
    contentView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("webview_video_view"), null);
    
    infoText = (TextView)contentView.findViewById(ResourcesUtil.getIDResIndentifier("info_text"));
    videoSurface = (SurfaceView)contentView.findViewById(ResourcesUtil.getIDResIndentifier("video_view"));
    addView(contentView);
    
    currentTimeText = (TextView) contentView.findViewById(ResourcesUtil.getIDResIndentifier("current_time"));
    endTimeText = (TextView) contentView.findViewById(ResourcesUtil.getIDResIndentifier("end_time"));
    playPauseButton = (ImageView)contentView.findViewById(ResourcesUtil.getIDResIndentifier("bt_playpause"));
    fullscreenButton = (ImageView)contentView.findViewById(ResourcesUtil.getIDResIndentifier("bt_full_not"));
    seekBar = (SeekBar)contentView.findViewById(ResourcesUtil.getIDResIndentifier("video_prg"));
    controlPanel = (LinearLayout) contentView.findViewById(ResourcesUtil.getIDResIndentifier("ctrl_panel"));
    
    showControls();
    controlPanel.setOnClickListener(this);
    
    seekBar.setOnSeekBarChangeListener(this);
    playPauseButton.setOnClickListener(this);
    fullscreenButton.setOnClickListener(this);
    
    currentTimeText.setText("00:00");
    endTimeText.setText("00:00");

    
    // Only records that a system proxy exists; the proxy actually given to the player comes from
    // the @@ part of the URL.
    if (Proxy.getHost(context) != null) {
      System.out.println("................... proxy host: " + Proxy.getHost(context));
      usingProxy = true;
    }

    // Loads the native library from a fixed path; on failure only a warning is logged and setup
    // continues.
    try {
      System.load("/data/data/com.dalretra.android.player/lib/libFFMPEG.so");
      Log.e("JNI", "DONE:load libFFMPEG.so OK");
    } catch (UnsatisfiedLinkError e) {
      Log.e("JNI", "WARNING: Could not load libFFMPEG.so");
    }
    
    Log.d("demo","======================>playUrl" + url);
	  if(url.startsWith("tmss://") || url.startsWith("file://") || url.startsWith("rtsp://")) {
	      int proxyStart = url.indexOf("@@");		//proxy
	      int bufferStart = url.indexOf("***");	//buffertime
	      if (bufferStart >= 0) {
	    	  // Everything after *** must be an integer, so *** has to come last; other text
	    	  // throws NumberFormatException out of the constructor.
	    	  bufferTime = Integer.parseInt(url.substring(bufferStart + 3));
	    	  url = url.substring(0, bufferStart);
	      }
	      // proxyStart was found in the unshortened URL, which still matches because @@ is
	      // expected before ***, so both indexes refer to the same prefix.
	      if(proxyStart >= 0) {
	    	  String proxy;
	    	  if (bufferStart >= 0){
	    		  // The proxy runs up to "***"; spaces, and a "?" before the "***", are removed next.
	    		  proxy = url.substring(proxyStart+2, bufferStart);
	    	  } else {
	    		  proxy = url.substring(proxyStart+2);
	    	  }
	    	  proxy = proxy.replaceAll("[ ?]", "");
	    	  Log.d("demo", "proxy = " + proxy);
	    	  url = url.substring(0, proxyStart);
	    	  // Without a colon, proxyHost stays null and proxyPort 0.
	    	  int i = proxy.indexOf(':');
	    	  if (i >= 0) {
	    		  proxyHost = proxy.substring(0, i);
	    		  proxyPort = Integer.parseInt(proxy.substring(i + 1));
	    	  }
	      }
	      // A network suffix is stripped (6 characters for $cmwap and $cmnet, 5 for $wlan) and the
	      // connector starts connecting; handleApnState later polls until it reports connected.
	      if(url.endsWith("$cmwap")) {
	          Log.i("net",  "-------------------> CMWAP Playurl!!!!");
	          url = url.substring(0, url.length() - 6);
	        networkType = "cmwap";
	          apnConnector = new ApnConnector(context, networkType);
	          apnConnector.connect();
	                      showInfo("初始化网络... " + networkType, -1);
	        } else if (url.endsWith("$wlan")) {
	          Log.i("net",  "-------------------> WLAN Playurl!!!!");
	          url = url.substring(0, url.length() - 5);
	        networkType = "WIFI";
	          apnConnector = new ApnConnector(context, networkType);
	          apnConnector.connect();
	                      showInfo("初始化网络... " + networkType, -1);
	        } else if (url.endsWith("$cmnet")) {
	          Log.i("net", "-------------------> cmnet Playurl!!!!");
	          url = url.substring(0, url.length() - 6);
	        networkType = "cmnet";
	          apnConnector = new ApnConnector(context, networkType);
	          apnConnector.connect();
	                      showInfo("初始化网络... " + networkType, -1);
	        } else {
	        	networkType = "default";
	            apnConnector = new ApnConnector(context, networkType);
	              String networkTypeName = apnConnector.findConnectedApn();
	        	// The found name becomes the connector's APN type only when omsSupported is false.
	        	if (networkTypeName != null && (!apnConnector.omsSupported)) {
	        	  networkType = networkTypeName;
	        	  apnConnector.setApnType(networkType);
	        	}
	        	// With no active APN only the status is shown; connected is not set here.
	        	if(networkTypeName == null) {
	        		showInfo("当前无激活接入点", -1);
	        	} else {
	        		if (!networkTypeName.equalsIgnoreCase("WIFI") && networkTypeName.equalsIgnoreCase("cmwap")) {
	    	    		networkType = "cmwap";
	        		} else {
	        			networkType = "cmnet";
	        		}
	        		apnConnector.connected = true;
	        		showInfo("使用默认网络" + networkTypeName, -1);
	        	}
	        }
		}
			
    // mobileType is assigned a literal, so the surface branch below reaches its final case:
    // mobileType becomes PUBLIC_SURFACE and instantMode stays 0.
    mobileType = "mobile_type";
    if (mobileType == null) {
      mobileType = "PUBLIC_SURFACE";
    }
    Log.i("demo","mobileType:" + mobileType);
    buttonBusy = false;

    // Every branch uses a normal surface type; the realtime variants differ only in setting
    // instantMode.
    if (!useFixedSurface) {
      if (mobileType.equals("PUBLIC_SURFACE")) {
          Log.d("demo","======================>NORMALSURFACE");
          videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else if (mobileType.equals("PUBLIC_SURFACE_REALTIME_TCP")) {
          Log.d("demo","======================>NORMALSURFACE1");
          mobileType = "PUBLIC_SURFACE";
          instantMode = 1;
          videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else if (mobileType.equals("PUBLIC_SURFACE_REALTIME_UDP")) {
          Log.d("demo","======================>NORMALSURFACE2");
          mobileType = "PUBLIC_SURFACE";
          instantMode = 2;
          videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
          Log.d("demo","======================>SURFACE_TYPE_PUSH_BUFFERS");
          mobileType = "PUBLIC_SURFACE";
          videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }
    
    // Registering the callback is what starts playback: surfaceCreated fires once the surface
    // exists.
    videoSurface.getHolder().addCallback(this);
    
	}
	
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    surfaceDestroyed = false;
    Log.d(TAG, "----------------------> PlayerActivity.surfaceCreaeted: " + holder);
    surfaceHolder = holder;
    // Because the connector is static, one created by any instance routes start-up through
    // handleApnState; otherwise the player starts immediately.
    if (apnConnector != null) {
      handleApnState();
    } else {
      startPlayer(holder);
    }
  }

  /**
   * Reached from surfaceCreated and from ConnectRetryHandler; once connected it starts the player
   * if a surface is held, otherwise it reschedules itself every 500 ms, with removeMessages
   * keeping at most one retry pending.
   */
  final void handleApnState() {
    try {
      if (apnConnector.connected) {
        showInfo("唤醒接入点(" + apnConnector.getApnType() + ")成功！链接服务器...", -1);
        if (surfaceHolder != null) {
          startPlayer(surfaceHolder);
        }
      } else {
        // not connected yet: check again shortly
        retryHandler.removeMessages(0);
        retryHandler.sendMessageDelayed(retryHandler.obtainMessage(0), 500);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restarts playback on the last surface from surfaceCreated; used by StartPlayHandler.
   */
  private void startPlay() {
    startPlayer(surfaceHolder);
  }

  /**
   * Does nothing for a null or blank url. Otherwise builds a fresh player for the holder, wires
   * every callback to this layout, applies buffering and instant mode, then starts it; any
   * exception is reported as status text only.
   */
  private void startPlayer(SurfaceHolder holder) {
      if (url != null && url.trim().length() > 0) {
        TMPCPlayer.IS_DEBUG_MODE = true;
        TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10; 
      
        try {
          // A player of an earlier surface or layout is released before it is replaced.
          if (player != null) {
            player.release();
          }
          // cmwap gets byte 1, and the connector's interfaceName is passed only when omsSupported
          // is set.
          player = TMPCPlayer.createPlayer(context.getApplicationContext().getPackageName(), null,
                  networkType.equals("cmwap") ? (byte) 1
              : (byte) 0, proxyHost, proxyPort,
              apnConnector != null && apnConnector.omsSupported ? apnConnector.interfaceName : null, holder);
          Log.d(TAG, "video width:" + player.getVideoWidth() + " ; video height:" + player.getVideoHeight());
          player.setDataSource(url);
          player.setDisplay(holder);
          player.setOnBufferingUpdateListener(this);
          player.setOnCompletionListener(this);
          player.setOnErrorListener(this);
          player.setOnVideoSizeChangedListener(this);
          player.setScreenOnWhilePlaying(true);
          player.setOnSeekCompleteListener(this);
          player.setOnPreparedListener(this);
          player.SetShouldBufferTime(bufferTime);
          // Realtime TCP uses (true, 5) and UDP (true, 4); otherwise rtsp URLs get (false, 1) and
          // other schemes keep the player's default.
          if (instantMode > 0) {
            if (instantMode == 1) {
              player.SetInstantMode(true, 5);
            } else if (instantMode == 2) {
              player.SetInstantMode(true, 4);
            }
          } else if (url.substring(0, 4).compareTo("rtsp") == 0) {
            player.SetInstantMode(false, 1);
          }
          startTime = System.currentTimeMillis();
          if (mobileType != null && mobileType.length() > 0) {
              for (int i = 0; i < surfaceModes.length; i++) {
                if (mobileType.equals(surfaceModes[i][0])) {
                  Log.i("demo", surfaceModes[i][1] + "==>" + surfaceModes[i][2]);
                  break;
                }
              }
            }
          // A nonzero start offset is passed to start; otherwise both offsets are zeroed so a
          // later seekToSavedPosition does not reuse an old position.
          if (startPosition != 0) {
            player.start(startPosition);
          } else {
            startPosition = seekPosition = 0;
            player.start();
          }
          buttonBusy = false;
          player.isSeekable();
        } catch (TMPCPlayer.ParamaterFormatException e) {
  		 	showInfo("播放出错", -1);
          Log.e("ParamaterFormatException", e.getMessage());
          e.printStackTrace();
  		} catch (Exception e) {
  		 	showInfo("播放出错", -1);
          e.printStackTrace();
  		}
      }
  }
  
  /**
   * A duration of -1 marks the text hidden at once, which here means it simply stays visible; for
   * a positive duration fading begins only on a later hideInfoWhenExpired call after the duration
   * has passed, since this immediate call sees almost no elapsed time.
   */
  private static void showInfo(String text, long durationMillis) {
    infoDuration = durationMillis;
    infoStartTime = System.currentTimeMillis();
    infoText.setText(text);
    infoText.setVisibility(View.VISIBLE);
    infoHidden = false;
    infoFadeSteps = 10;
    hideInfoWhenExpired();
  }
  
  /**
   * Each call after expiry advances one fade step, setting white background and text with falling
   * alpha: the first step uses 117 and 173, the ninth 37 and 29, and the next call hides the view.
   * Only showInfo and showControls call it here.
   */
  private static void hideInfoWhenExpired() {
    if (!infoHidden) {
      if (infoDuration == -1) {
        infoHidden = true;
      } else {
        if (System.currentTimeMillis() - infoStartTime > infoDuration) {
          if (--infoFadeSteps > 0) {
            int step = infoFadeSteps;
            int color = 127 - (10 - step) * 10;
            color <<= 24;
            color |= 0x00FFFFFF;
            infoText.setBackgroundColor(color);
            color = 0xBF - (10 - step) * 18;
            color <<= 24;
            color |= 0x00FFFFFF;
            infoText.setTextColor(color);
          } else {
            infoHidden = true;
            infoText.setVisibility(View.GONE);
          }
        }
      }
    }
  }
  
  /**
   * Only resumes a player that exists and is not playing; the status text stays until replaced.
   */
  public static void play() {
	  Log.e("demo","-=-=-=-=-=BUTTON_DOWN_PLAY-=-=-=-=-=-=-");
      if (player != null && !player.isPlaying()) {
        try {
        	Log.e("demo","-=-=-=-=-=BUTTON_DOWN_PLAY000000000000-=-=-=-=-=-=-");
          player.start();
          showInfo("正在获取媒体信息...", -1);
        } catch (Exception e) {
        	showInfo("播放出错", -1);
          e.printStackTrace();
        }
      }
  }
  
  /**
   * Releases even when stop() throws and drops the released player, resets resumePosition to 20
   * and disconnects the APN.
   */
  public static void stop() {
	  if (player != null) {
	     try {
	          player.stop();
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	     player.release();
	     player = null;
	   }
	    resumePosition = defaultResumePosition;
	    canResume = false;
	    if (apnConnector != null) {
	      apnConnector.disconnect();
	    }
  }

  @Override
  public void onVideoSizeChanged(TMPCPlayer mp, int width, int height) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceDestroyed = true;
    Log.d(TAG, "----------------------> PlayerActivity.surfaceDestroyed: " + holder);
  }

  @Override
  public void onBufferingBegin(TMPCPlayer mp) {
    showInfo("缓冲中...", -1);
  }

  @Override
  public void onBufferingComplete(TMPCPlayer mp) {
    Log.e("onBufferingComplete","video width:" + mp.getVideoWidth() + " video height:" + mp.getVideoHeight());
	showInfo("播放中...", 2000);
	videoSurface.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
    if (mp.isSeekable()) {
      duration = mp.getDuration();
      endTimeText.setText(formatTime(duration));
      seekBar.setMax(duration);
    } else {
        seekBar.setMax(0);
        endTimeText.setText("直播");
    }
    seeking = false;
    playbackReady = true;
    updateProgress();
  }
  
  @Override
  public void onBufferingUpdate(TMPCPlayer player, int percent) {
    // Shows the percentage with -1, so it stays until the next message replaces it.
    showInfo("缓冲中..." + percent + "%", -1);
  }

  @Override
  public void onPrepared(TMPCPlayer mp) {
  }

  @Override
  public void onSeekComplete(TMPCPlayer mp) {
  }

  public static void beginSeek() {
    // Freezes seek bar updates in updateProgress; in this class only onBufferingComplete clears
    // the flag.
    seeking = true;
  }
  
  /**
   * The position a page's own seek bar was dragged to, as onProgressChanged stores a user drag.
   */
  public static void setSeekPosition(int position) {
    seekPosition = position;
  }
  
  /**
   * Seeks to the stored position only while playing; exceptions are only printed.
   */
  public static void seekToSavedPosition() {
      if (player != null && player.isPlaying()) {
          try {
            player.seekTo(seekPosition);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
  }
  
  @Override
  public void onCompletion(TMPCPlayer mp) {
	// Resets the display to the start and shows the play/pause button again; the player is not
	// released.
	showInfo("播放结束", -1);
    playPauseButton.setVisibility(View.VISIBLE);
    currentTimeText.setText(formatTime(0));
	seekBar.setProgress(0);
  }

  @Override
  public boolean onError(TMPCPlayer player, int what, int extra) {
    return false;
  }
  
  /**
   * Update handler implements code that updates the progress bar.
   */
  final void updateProgress() {
    // Runs only while the player exists and State() exceeds 1; then it reposts itself after 250
    // ms, so the loop stops by itself once that check fails and resumes only when
    // onBufferingComplete calls it again.
    if (player != null && player.State() > 1) {
      int progress = player.getCurrentPosition();
      currentTimeText.setText(formatTime(progress));
      nowTime.setToNow();
      if (!seeking) {
        seekBar.setProgress(progress);
      }
      progressHandler.removeMessages(0);
      progressHandler.sendMessageDelayed(progressHandler.obtainMessage(0), 250);
    }
  }
  
  private void timing() {
  }

  @Override
  public void onClick(View v) {
    // A click within 300 ms of the previous accepted one is dropped; ButtonBusyHandler clears the
    // flag when its message fires.
    if (buttonBusy) {
      LogUtil.w("demo", "button is busy");
      return;
    }
    buttonBusyHandler.removeMessages(0);
    buttonBusyHandler.sendMessageDelayed(buttonBusyHandler.obtainMessage(0), 300);
    buttonBusy = true;
    
    // The icon and action follow the static playing flag, which is flipped after each press.
    if (v.getId() == ResourcesUtil.getIDResIndentifier("bt_playpause")) {
    	if(playing) {
    		playPauseButton.setImageResource(ResourcesUtil.getDrawResIndentifier("player_play"));
    		pause();
    		playing = false;
    	}else {
    		playPauseButton.setImageResource(ResourcesUtil.getDrawResIndentifier("player_pause"));
    		play();
    		playing = true;
    	}
    } else if (v.getId() == ResourcesUtil.getIDResIndentifier("bt_full_not")) {
    	// Fullscreen hands the unparsed URL and current position to PlayerActivity, then stop()
    	// releases the shared player and disconnects the APN.
    	Intent intent = new Intent(context, PlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mobile_type", "mobile_type");
		intent.putExtra("url", originalUrl);
		intent.putExtra("video_percent", startPosition);
		intent.putExtra("player_fullscreen", true);
		context.startActivity(intent);
    	stop();
    }
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
    // Every change, including updateProgress's own setProgress, becomes the start offset; only
    // user drags on this bar change seekPosition.
    startPosition = progress;
    if (bar == seekBar && fromuser) {
      seekPosition = progress;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {
    // Any touch shows the controls; a drag on this seek bar also freezes its automatic updates.
    showControls();
    if (bar == seekBar) {
      beginSeek();
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar) {
    // The seek happens only on release and only while playing; when paused the drag merely leaves
    // seekPosition set.
    if (bar == seekBar && player != null && player.isPlaying()) {
      try {
        player.seekTo(seekPosition);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void showControls() {
    // Restarts the control timer state and advances the status-line fade by one step if its
    // duration has expired.
    controlTimeout = -1;
    controlShowTime = System.currentTimeMillis();
    controlPanel.setVisibility(View.VISIBLE);
    controlsPinned = false;
    hideInfoWhenExpired();
  }
  
}
