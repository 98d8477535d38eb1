/*
 * Carries out view work that pages request through messages: opening, moving and closing popovers,
 * and running scripts in a window or a popover. Each case reads its arguments from the message, a
 * serializable value object in the data bundle or a popover name in obj, and works on the static
 * WindowStack state, mostly the current page and its layout. The single instance is made with the
 * no-argument Handler constructor, so it runs on the looper of the thread that first calls
 * getInstance; setContext must come before a popover opens, since its views are built on that
 * context.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.model.PageModel;
import com.dalretra.mdm.model.PopoverScriptVO;
import com.dalretra.mdm.model.PopoverVO;
import com.dalretra.mdm.model.WindowScriptVO;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.view.PullToRefreshWebView;

public class WebMessageHandler extends Handler {

	private static final String logTag = WebMessageHandler.class.getSimpleName();

	private static WebMessageHandler instance = null;

	private Context context;

	private WebMessageHandler() {
	}

	/**
	 * Synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized WebMessageHandler getInstance() {
		if (null == instance) {
			instance = new WebMessageHandler();
		}
		return instance;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 打开弹出层
		case Constants.OPEN_POPOVER_MESSAGE:
			Bundle bundle = msg.getData();
			PopoverVO popoverData = (PopoverVO) bundle.getSerializable("popoverData");

			// The wrapper, not the WebView, is what goes into the layout and what closing removes.
			PullToRefreshWebView pullToRefreshWebView = new PullToRefreshWebView(context);
			WebView popoverWebView = (WebView) pullToRefreshWebView.getRefreshableView();
			String pageURL;
			// An http URL is used as given; anything else is resolved through WindowStack.
			if (StringUtil.isHttpUrl(popoverData.url)) {
				pageURL = popoverData.url;
			} else {
				pageURL = WindowStack.resolveUrl(popoverData.url);
			}
			// On Honeycomb and newer a URL with a query loads without it and the full URL is kept
			// in WindowStack.currentUrl: page.html?id=3 loads page.html.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !TextUtils.isEmpty(pageURL) && pageURL.indexOf("?") != -1) {
				WindowStack.currentUrl = pageURL;
				pageURL = pageURL.substring(0, pageURL.indexOf("?"));
			}

			LogUtil.d(
					logTag,
					"Current Window:" + WindowStack.getCurrentWebPage().getWindowName() + " open popover url "
							+ pageURL + "]");
			LogUtil.d(logTag, "popover width=" + popoverData.width + "\t popover height="
					+ popoverData.height + "\t popover x=" + popoverData.x + "\t popover y="
					+ popoverData.y);

			// The JS objects are added before loadUrl so the popover page can use them at once.
			WebViewUtil.addJavascriptInterface(popoverWebView, context);
			WebViewUtil.propertySetting(popoverWebView, new DefaultWebViewClient());
			popoverWebView.loadUrl(pageURL);

			// width and height are used directly as layout sizes; x and y become left and top
			// margins in the current layout.
			RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(popoverData.width,
					popoverData.height);
			addParams.topMargin = popoverData.y;
			addParams.leftMargin = popoverData.x;
			// These links let close, move and script messages reach the views later by popover
			// name.
			popoverData.popWebView = popoverWebView;
			popoverData.pullToRefreshWebView = pullToRefreshWebView;
			pullToRefreshWebView.popover = popoverData;
			WindowStack.getCurrentWebPage().getPopovers().add(popoverData);
			WindowStack.getCurrentLayout().addView(pullToRefreshWebView, addParams);

			break;
		// 在Window中执行脚本
		case Constants.EVALUATE_WINDOW_JS_MESSAGE:
			if (null == msg) {
				throw new IllegalArgumentException("Message can not be null");
			}

			Bundle windowScriptBundle = msg.getData();
			WindowScriptVO windowScriptVO = (WindowScriptVO) windowScriptBundle.getSerializable("windowScript");

			String targetWindowName = windowScriptVO.windowName;
			String js = windowScriptVO.script;
			String controlType = windowScriptVO.type;

			PageModel selectedWindow;

			// An empty window name targets the current window; an unknown name finds no page and
			// runs nothing.
			if (TextUtils.isEmpty(targetWindowName)) {
				selectedWindow = WindowStack.getCurrentWebPage();
			} else {
				selectedWindow = WindowStack.pages.get(targetWindowName);
			}

			if (null != selectedWindow) {
				// type 0 runs in the window's WebView, 1 in its primary and 2 in its secondary
				// WebView; any other type runs nothing, and the script is handed to loadUrl as a
				// URL.
				if ("0".equals(controlType)) {
					selectedWindow.getWebView().loadUrl(js);
				} else if ("1".equals(controlType)) {
					if (null != selectedWindow && null != selectedWindow.getPrimaryWebView()) {
						selectedWindow.getPrimaryWebView().loadUrl(js);
					}
				} else if ("2".equals(controlType)) {
					if (null != selectedWindow && null != selectedWindow.getSecondaryWebView()) {
						selectedWindow.getSecondaryWebView().loadUrl(js);
					}
				}
			}

			break;
		// 关闭弹出层
		case Constants.CLOSE_POPOVER_MESSAGE:
			// Closing takes the popover name from obj, not from the data bundle, and searches only
			// the current window.
			String popoverName = (String) msg.obj;
			PopoverVO popover = WindowStack.findPopover(popoverName, WindowStack.getCurrentWebPage());
			if (null != popover) {
				// Removes the wrapper and forgets the value object; an unknown name changes
				// nothing.
				WindowStack.getCurrentLayout().removeView(popover.pullToRefreshWebView);
				WindowStack.getCurrentWebPage().getPopovers().remove(popover);
			}
			break;
		// 在Popover中执行脚本
		case Constants.EVALUATE_POPOVER_JS_MESSAGE:
			if (null == msg) {
				throw new IllegalArgumentException("Popover Script Message Can not be null");
			}

			Bundle popoverScriptBundle = msg.getData();
			PopoverScriptVO popoverScriptVO = (PopoverScriptVO) popoverScriptBundle.getSerializable("popoverScript");

			String parentName = popoverScriptVO.windowName;
			String popName = popoverScriptVO.popName;
			String popJS = popoverScriptVO.script;

			PopoverVO popoverVO = null;
			// No window name searches the current window; an unknown window or popover runs
			// nothing.
			if (TextUtils.isEmpty(parentName)) {
				popoverVO = WindowStack.findPopover(popName, WindowStack.getCurrentWebPage());
			} else if (null != WindowStack.pages.get(parentName)) {
				popoverVO = WindowStack.findPopover(popName, WindowStack.pages.get(parentName));
			}

			WebView webView = null == popoverVO ? null : popoverVO.popWebView;
			if (null != webView) {
				webView.loadUrl(popJS);
			}

			break;
		// 更新Popover
		case Constants.UPDATE_POPOVER_POSITION_MESSAGE:
			Bundle updatePopoverBundle = msg.getData();
			PopoverVO updatePopover = (PopoverVO) updatePopoverBundle.getSerializable("popoverData");

			// The popover moved is the one named by inPopName in the current window; only size and
			// position are taken from the message.
			PopoverVO targetParent = WindowStack.findPopover(updatePopover.inPopName,
					WindowStack.getCurrentWebPage());
			if (null != targetParent) {
				PullToRefreshWebView targetPopover = targetParent.pullToRefreshWebView;

				RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(updatePopover.width,
						updatePopover.height);
				updateParams.topMargin = updatePopover.y;
				updateParams.leftMargin = updatePopover.x;
				// Only the layout params change; the WebView keeps its loaded page.
				WindowStack.getCurrentLayout().updateViewLayout(targetPopover, updateParams);
			}
			break;
		default:
			break;
		}
	}

}
