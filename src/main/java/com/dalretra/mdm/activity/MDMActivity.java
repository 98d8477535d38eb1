/*
 * onCreate wires every shared helper to this activity, empties the static window stack and then
 * builds the root window by hand: a WebView carrying the JS objects and loading index.html from
 * the assets base, placed in its own layout inside rootLayout and registered in WindowStack under
 * the root window name. Afterwards the activity routes what pages trigger: key presses to the page
 * or the window stack, dialog ids to the date-time and Weibo factories, and activity results to
 * the camera, scanner, video and audio callbacks by request code.
 */
package com.dalretra.mdm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.callback.AudioCallback;
import com.dalretra.mdm.callback.CameraCallback;
import com.dalretra.mdm.callback.TmbDateTimeCallback;
import com.dalretra.mdm.callback.TmbScannerCallback;
import com.dalretra.mdm.callback.VideoCallback;
import com.dalretra.mdm.component.WebMessageHandler;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.model.PageModel;
import com.dalretra.mdm.service.PushService;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.DeviceUtil;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.weibo.utils.CreateDialogFactory;

/**
 * The main screen: one full-screen layout holding the window stack, whose root window shows the
 * start page with every JS object registered on it.
 */
public class MDMActivity extends BaseActivity {

	/** Holds the layout of each open window; a window opened later lies over the ones below. */
	public static ViewGroup rootLayout;
	/** The same layout, under the name the older window system uses. */
	public static ViewGroup mGlobalLayout;
	/** An object an embedding app may hand to every page, under the JS name prefix + lastMessage. */
	public static Object sharedData;
	public static String lastMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done first, so the WebViewUtil calls below and the handlers that pages reach later all
		// work with this activity.
		ResourcesUtil.initMContext(this);
		WebViewUtil.initMContext(this);
		WebViewUtil.initDensity(getResources().getDisplayMetrics().densityDpi);
		DeviceUtil.initMContext(this);
		MessageHandler.getInstance().setContext(this);
		WebMessageHandler.getInstance().setContext(this);

		// One window stack for the app: a new main screen starts it anew.
		WindowStack.pages.clear();
		WindowStack.windowStack.clear();
		// currentUrl keeps a full URL whose query was cut off before loading; cleared so none
		// carries over from an earlier screen.
		WindowStack.currentUrl = null;
		WindowStack.rootWindowName = Constants.ROOT_WINDOW_NAME;
		// 0 reports no key to the page; onKeyDown treats 1 as Back and 2 as Menu.
		Constants.KEY_FLAG = 0;
		// Both static names refer to one layout, so windows added under either name land in the
		// same view.
		rootLayout = mGlobalLayout = new RelativeLayout(this);
		setContentView(rootLayout);

		String startUrl = Constants.ASSETS_BASE_URL + "index.html";
		WebView webView = new WebView(this);
		WebViewUtil.propertySetting(webView, new DefaultWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// opened by an alarm: the start page is told once it has loaded, and once
				if (getIntent().getStringExtra("alarmTrigger") != null) {
					getIntent().removeExtra("alarmTrigger");
					// For opCode 5 and alarmType 1 this runs <prefix>Alarm.cbTrigger(5, 2, 1); a
					// missing extra gives 0.
					WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Alarm.cbTrigger(" + getIntent().getIntExtra("opCode", 0)
							+ ", 2, " + getIntent().getIntExtra("alarmType", 0) + ")", view);
				}
			}
		});
		// The JS objects are added before loadUrl so the start page can use them as soon as it
		// runs.
		WebViewUtil.addJavascriptInterface(webView, this);
		webView.loadUrl(startUrl);
		RelativeLayout pageLayout = new RelativeLayout(this);
		pageLayout.addView(webView, Constants.RELATIVE_FULL_SCREEN_PARAMS);
		rootLayout.addView(pageLayout, Constants.LINEAR_FULL_SCREEN_PARAMS);

		// pages maps the window name to its PageModel and windowStack holds the order, with the
		// root pushed first.
		PageModel root = new PageModel(WindowStack.rootWindowName, startUrl, Constants.ANI_RIGHT_TO_LEFT_MOVEIN, 0, 0, 0);
		root.setWebView(webView);
		root.setLayout(pageLayout);
		WindowStack.pages.put(WindowStack.rootWindowName, root);
		WindowStack.windowStack.push(WindowStack.rootWindowName);
		startService(new Intent(this, PushService.class));
	}

	/**
	 * A key the page asked for (Window.setReportKey) goes to the page as Window.onKeyPressed(0 back |
	 * 1 menu); otherwise Back closes the top window, or asks whether to exit at the root.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page gets KEY_FLAG - 1: Back with flag 1 runs Window.onKeyPressed(0), and the key is
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK && Constants.KEY_FLAG == 1)
				|| (keyCode == KeyEvent.KEYCODE_MENU && Constants.KEY_FLAG == 2)) {
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.onKeyPressed(" + (Constants.KEY_FLAG - 1) + ")");
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here, so the activity never closes through the default Back
			// handling; WindowStack decides.
			new WindowStack(this, WindowStack.getCurrentWebView()).handleBackPress("");
			return true;
		}
		// Menu when not claimed, and every other key, keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// date and time pickers (DateTime)
		case Constants.DATE_PICKER_DIALOG:
		case Constants.TIME_PICKER_DIALOG:
			return TmbDateTimeCallback.createDialog(this, id);
		// Weibo authentication
		case com.dalretra.mdm.weibo.Constants.WEIBO_AUTHENTICATION:
			return CreateDialogFactory.getDialog(this, id);
		default:
			// Unlisted ids get the default, which creates no dialog.
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// camera, scanner, video
		case Constants.OPEN_CAMERA_REQUEST_CODE:
			// Only the result code is passed; the camera callback gets no data intent.
			CameraCallback.onResult(this, resultCode);
			break;
		case Constants.OPEN_SCANNER_REQUEST_CODE:
			TmbScannerCallback.onResult(resultCode, data);
			break;
		case Constants.OPEN_VIDEO_REQUEST_CODE:
			// One VideoCallback answers both picking and recording; the last argument names the
			// page callback.
			new VideoCallback(this).onResult(resultCode, data, "cbPick");
			break;
		case Constants.VIDEO_RECORDING:
			new VideoCallback(this).onResult(resultCode, data, "cbStartRecord");
			break;
		// audio record
		case Constants.OPEN_AUDIO_REQUEST_CODE:
			new AudioCallback(this).onResult(resultCode, data);
			break;
		default:
			break;
		}
	}

}
