/*
 * Stand-in for the maker's video engine com.dalretra.android.player.TMPCPlayer (a native player that
 * cannot be had). It hands on to Android's MediaPlayer, so position, duration, prepare, completion,
 * error and buffering callbacks come from a real player. Only the members that PlayerActivity and
 * VideoRelativeLayout call are here. Proxy, interface, buffer time and instant mode are accepted
 * and not used: the MediaPlayer connects to the address and buffers by itself, so no carrier proxy
 * is contacted.
 */
package com.dalretra.android.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class TMPCPlayer {

	public static boolean IS_DEBUG_MODE;
	public static int DEBUG_PRINT_INFO_DELAY;

	public interface OnBufferingUpdateListener {
		void onBufferingBegin(TMPCPlayer mp);

		void onBufferingComplete(TMPCPlayer mp);

		void onBufferingUpdate(TMPCPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(TMPCPlayer mp);
	}

	/** what: 3 stream init failed, 4 network failed, 6 timeout, 7 media format, 8 unsupported, 9 unknown. */
	public interface OnErrorListener {
		boolean onError(TMPCPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(TMPCPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TMPCPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer mp, int width, int height);
	}

	public static class ParamaterFormatException extends Exception {
		public ParamaterFormatException(String message) {
			super(message);
		}
	}

	// State(): 0 idle or ended, 1 preparing or buffering, 2 playing, 3 paused
	private static final int IDLE = 0, BUFFERING = 1, PLAYING = 2, PAUSED = 3;

	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private int state = IDLE;
	private boolean prepared;
	private boolean buffering;
	private int bufferedPercent;
	private int startPosition;

	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnVideoSizeChangedListener videoSizeListener;

	public static TMPCPlayer createPlayer(String packageName, String unused, byte proxyType, String proxyHost,
			int proxyPort, String interfaceName, SurfaceHolder holder) {
		TMPCPlayer player = new TMPCPlayer();
		player.setDisplay(holder);
		return player;
	}

	private TMPCPlayer() {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (preparedListener != null) {
					preparedListener.onPrepared(TMPCPlayer.this);
				}
				if (videoSizeListener != null && mp.getVideoWidth() > 0) {
					videoSizeListener.onVideoSizeChanged(TMPCPlayer.this, mp.getVideoWidth(), mp.getVideoHeight());
				}
				if (startPosition > 0) {
					mp.seekTo(startPosition);
				}
				mp.start();
				state = PLAYING;
				bufferingDone();
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					buffering = true;
					if (bufferingListener != null) {
						bufferingListener.onBufferingBegin(TMPCPlayer.this);
					}
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					bufferingDone();
				}
				return true;
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferedPercent = percent;
				// the engine reports progress only while it fills its buffer
				if (buffering && bufferingListener != null) {
					bufferingListener.onBufferingUpdate(TMPCPlayer.this, percent);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				state = IDLE;
				if (completionListener != null) {
					completionListener.onCompletion(TMPCPlayer.this);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = IDLE;
				buffering = false;
				int code = 9;
				if (extra == MediaPlayer.MEDIA_ERROR_IO) {
					code = 4;
				} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
					code = 6;
				} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
					code = 7;
				} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
					code = 8;
				} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					code = 3;
				}
				return errorListener != null && errorListener.onError(TMPCPlayer.this, code, extra);
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer mp) {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete(TMPCPlayer.this);
				}
			}
		});
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (videoSizeListener != null) {
					videoSizeListener.onVideoSizeChanged(TMPCPlayer.this, width, height);
				}
			}
		});
	}

	private void bufferingDone() {
		buffering = false;
		if (bufferingListener != null) {
			bufferingListener.onBufferingComplete(this);
		}
	}

	public void setDataSource(String url) throws ParamaterFormatException, IOException {
		try {
			mediaPlayer.setDataSource(url);
		} catch (IllegalArgumentException e) {
			throw new ParamaterFormatException(url + ": " + e.getMessage());
		}
	}

	public void setDisplay(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	/** Milliseconds of media the engine gathers before it plays. */
	public void SetShouldBufferTime(int ms) {
	}

	/** protocol: 5 TCP, 4 UDP, 1 rtsp. */
	public void SetInstantMode(boolean on, int protocol) {
	}

	/** Prepares on first call and plays once buffered; resumes after pause. */
	public void start() {
		if (prepared) {
			mediaPlayer.start();
			state = PLAYING;
		} else if (state == IDLE) {
			state = BUFFERING;
			buffering = true;
			if (bufferingListener != null) {
				bufferingListener.onBufferingBegin(this);
			}
			mediaPlayer.prepareAsync();
		}
	}

	public void start(int positionMs) {
		startPosition = positionMs;
		if (prepared) {
			mediaPlayer.seekTo(positionMs);
		}
		start();
	}

	public boolean isSeekable() {
		return getDuration() > 0;
	}

	public boolean isPausable() {
		return isSeekable();
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getAlreadyBufferTime() {
		return getDuration() * bufferedPercent / 100;
	}

	public int State() {
		return state;
	}

	public int getDuration() {
		return prepared ? Math.max(mediaPlayer.getDuration(), 0) : 0;
	}

	public int getVideoWidth() {
		return prepared ? mediaPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return prepared ? mediaPlayer.getVideoHeight() : 0;
	}

	public boolean isPlaying() {
		return state == PLAYING && mediaPlayer.isPlaying();
	}

	public void pause() {
		mediaPlayer.pause();
		state = PAUSED;
	}

	public void stop() {
		state = IDLE;
		mediaPlayer.stop();
		prepared = false;
	}

	public void release() {
		state = IDLE;
		prepared = false;
		mediaPlayer.release();
	}

	public void seekTo(int ms) {
		mediaPlayer.seekTo(ms);
	}
}
