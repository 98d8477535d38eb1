/*
 * Exposes window, popover, dialog, toast, animation and pull-to-refresh operations as plain
 * methods, each forwarding to a WindowStack built over this callback's context and WebView, to
 * static WindowStack members, or, for openHttp, to its own AsyncXmlHttpMgr. Methods that change
 * views post their work through ActivityUtil.runOnUIThread so it runs on the UI thread, while the
 * rest forward directly on the calling thread. The animation and pull-view methods all act on the
 * one shared WindowStack, so state set by one call (beginAnimition, the make and setAnimition
 * calls, commitAnimition) is seen by the later ones.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.component.AsyncXmlHttpMgr;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.ActivityUtil;
import com.dalretra.mdm.util.LogUtil;

public class WindowCallback extends BaseCallback {

	/**
	 * Log tag shared by log, sendLog and the error path of openHttp.
	 */
	private static final String TAG = WindowCallback.class.getSimpleName();

	/**
	 * One WindowStack per callback, tied to the same context and WebView passed to the
	 * constructor, so navigation and animation state persists across calls on this instance.
	 */
	final WindowStack webWindowManager;
	/**
	 * Separate request manager used only by openHttp; it is not shared with any
	 * XmlHttpMgrCallback.
	 */
	final AsyncXmlHttpMgr xmlHttpManager;

	public WindowCallback(Context activity, WebView webView) {
		super(activity, webView);
		xmlHttpManager = new AsyncXmlHttpMgr(activity);
		webWindowManager = new WindowStack(activity, webView);
	}

	public void actionSheet(String title, String text, String[] labels) {
		webWindowManager.showListDialog(title, text, labels);
	}

	/**
	 * Single-argument form shows the message with an empty title and an "ok" button label; the
	 * dialog is posted to the UI thread because it touches views.
	 */
	public void alert(final String message) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				WindowStack.showAlert("", message, "ok");
			}
		});
	}

	public void alert(final String title, final String message, final String label) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				WindowStack.showAlert(title, message, label);
			}
		});
	}

	/**
	 * Posted to the UI thread, since navigating back changes the visible window.
	 */
	public void back() {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			public void run() {
				webWindowManager.navigateBack();
			}
		});
	}

	/**
	 * Runs directly on the calling thread; initAnimation prepares the shared WindowStack that the
	 * later make and setAnimition calls configure.
	 */
	public void beginAnimition() {
		webWindowManager.initAnimation();
	}

	public void bringToFront() {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			public void run() {
				webWindowManager.bringPullViewToFront();
			}
		});
	}

	public void close(final int id) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			public void run() {
				webWindowManager.navigateBack();
			}
		});
	}

	public void closePopover(final String windowName) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				WindowStack.closePopover(windowName);
			}
		});
	}

	/**
	 * Unlike the other dialog methods, this one calls the static closeDialog directly, without
	 * posting to the UI thread.
	 */
	public void closeToast() {
		WindowStack.closeDialog();
	}

	/**
	 * Starts the animation built on the shared WindowStack by the preceding begin, make and set
	 * calls.
	 */
	public void commitAnimition() {
		webWindowManager.startPullAnimation();
	}

	public void confirm(final String title, final String message, final String[] buttons) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.showConfirmDialog(title, message, buttons);
			}
		});
	}

	/**
	 * Forwards the script and its JSON data unchanged to the named popover, on the calling thread.
	 */
	public void evaluatePopoverScript(String popName, String script, String jsonData) {
		WindowStack.showPopoverScript(popName, script, jsonData);
	}

	public void evaluateScript(String windowName, String script, String jsonData) {
		WindowStack.showWindowScript(windowName, script, jsonData);
	}

	/**
	 * Returns whatever query string WindowStack currently holds, without parsing it.
	 */
	public String getUrlQuery() {
		return WindowStack.getQueryString();
	}

	public void goBackTo(final String windowName) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.navigateBackTo(windowName);
			}
		});
	}

	public void goForward() {
		WindowStack.checkWindowStack();
	}

	/**
	 * Pull-view flag setters like this one and notifyBounceEvent run directly, while those that
	 * change views (resetBounceView, setBounceParams, showBounceView) are posted to the UI thread.
	 */
	public void hiddenBounceView(String bounce) {
		webWindowManager.clearPullFlags(bounce);
	}

	public void log(String text) {
		LogUtil.d(TAG, text);
	}

	public void makeAlpha(float alpha) {
		webWindowManager.addAlphaAnimation(alpha);
	}

	/**
	 * The arguments are reordered for WindowStack, which takes the angle first, then x and y.
	 */
	public void makeRotate(int x, int y, int center, int angle) {
		webWindowManager.addRotateAnimation(angle, x, y);
	}

	public void makeScale(float x, float y, float center) {
		webWindowManager.addScaleAnimation(x, y);
	}

	public void makeTranslation(int x, int y, int center) {
		webWindowManager.addTranslateAnimation(x, y);
	}

	public void notifyBounceEvent(String type, String callback) {
		webWindowManager.setRefreshFlags(type, callback);
	}

	/**
	 * Posted to the UI thread; url, name, title, duration, type and index are passed on to
	 * openWindow.
	 */
	public void open(final String url, int effect, final String name, final String title, final int duration,
			final int type, final int pull_down, final int index) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.openWindow(url, name, title, duration, type, index);
			}
		});
	}

	/**
	 * Any exception from opening the request is caught and only logged, so the caller gets no
	 * error signal back.
	 */
	public void openHttp(int reqId, String reqType, String url, int async) {
		try {
			xmlHttpManager.open(reqId, reqType, url, async);
		} catch (Exception e) {
			LogUtil.e(TAG, "网络存在异常," + e.getMessage());
		}
	}

	public void openPopover(final String popName, final String dataType, final String url, final String data,
			final int x, final int y, final int w, final int h, final int fontSize, final String flag) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				WindowStack.showPopoverWithOptions(popName, dataType, url, data, x, y, w, h, fontSize, flag);
			}
		});
	}

	/**
	 * Creates the sibling WebView on the UI thread under the id sId, which showSlibing later uses
	 * to display it.
	 */
	public void openSlibing(final String sId, final String dataType, final String url, final String data,
			final int width, final int height) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.createWebView(sId, url, data, height);
			}
		});
	}

	public void resetBounceView(final String bounce) {
		ActivityUtil.runOnUIThread(context, new Runnable() {

			@Override
			public void run() {
				webWindowManager.setPullRefreshState(bounce);
			}
		});
	}

	/**
	 * Delegates to log, so both methods write to LogUtil.d under the same tag.
	 */
	public void sendLog(String text) {
		log(text);
	}

	public void setAnimitionAutoReverse(int r) {
		webWindowManager.setAnimationFill(r);
	}

	public void setAnimitionDelay(int delay) {
		webWindowManager.setAnimationOffset(delay);
	}

	public void setAnimitionDuration(int delay) {
		webWindowManager.setAnimationDuration(delay);
	}

	public void setAnimitionRepeatCount(int count) {
		webWindowManager.setAnimationRepeat(count);
	}

	public void setBounce(final String bounce) {
		webWindowManager.setRefreshEnabled(bounce);
	}

	public void setBounceParams(final String bounce, final String params) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.setBounceParams(bounce, params);
			}
		});

	}

	public void setPopoverFrame(final String popName, final int x, final int y, final int w, final int h) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				WindowStack.showPopover(popName, x, y, w, h);
			}
		});
	}

	/**
	 * Passes the key code and status to WindowStack's static key mapping, on the calling thread.
	 */
	public void setReportKey(int keyCode, int status) {
		WindowStack.mapKeyCode(keyCode, status);
	}

	public void showBounceView(final String bounce, final String bg, String textColor) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.setPullBackground(bounce, bg);
			}
		});

	}

	public void showSlibing(final String sId) {
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				webWindowManager.showWebView(sId);
			}
		});
	}

	/**
	 * Passes the text, gravity and delay to WindowStack's static toast, on the calling thread.
	 */
	public void toast(final String text, final int time, final String gravity, final int delay) {
		WindowStack.showToast(text, gravity, delay);
	}
}
