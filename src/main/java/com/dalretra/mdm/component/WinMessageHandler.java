/*
 * Runs window work on the handler's thread for three message codes: opening a popover web view,
 * running a script in a page's main, header or footer view, and closing the popover. Popover state
 * lives in TmbWindow.popWebView, so at most one popover exists. Opening removes any earlier
 * popover from the current page layout, and closing removes it and clears the field. Messages
 * carry their inputs in the Bundle, obj and arg1.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.model.WebPage;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

/**
 * 消息处理器
 * 
 * 2 打开弹出窗口 3 执行JS脚本 4 关闭弹出窗口
 */
public class WinMessageHandler extends Handler {

	private static final String TAG = "WinMessageHandler";

	private Context mContext;

	public WinMessageHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		switch (msg.what) {
		case Constants.OPEN_POPOVER_MESSAGE:
			handleOpenPopover(msg);
			break;
		case Constants.EVALUATE_WINDOW_JS_MESSAGE:
			executeJS(msg);
			break;
		case Constants.CLOSE_POPOVER_MESSAGE:
			handleClosePopover(msg);
			break;
		}
	}

	/**
	 * 打开弹出窗口
	 */
	private void handleOpenPopover(Message msg) {
		Bundle popoverData = msg.getData();
		// Missing Bundle keys read as 0, which puts the popover at the layout's top left with zero
		// height.
		int x = popoverData.getInt("xPosition");
		int y = popoverData.getInt("yPosition");
		String url = popoverData.getString("url");
		int height = popoverData.getInt("height");

		if (TmbWindow.popWebView != null) {
			TmbWindow.getCurrentPageLayout().removeView(TmbWindow.popWebView);
		}
		TmbWindow.popWebView = new WebView(mContext);

		String popUrl = TmbWindow.generateUrlPath(url);
		// On Honeycomb and later, a URL with a query is stored whole in TmbWindow.currentUrl and
		// loaded without it, e.g. a.html?id=3 loads a.html.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !StringUtil.isEmpty(popUrl) && popUrl.indexOf("?") != -1) {
			TmbWindow.currentUrl = popUrl;
			popUrl = popUrl.substring(0, popUrl.indexOf("?"));
		}
		LogUtil.d(TAG, "打开弹出窗口, URL地址:[" + popUrl + "]");
		WebViewUtil.addJavascriptInterface(TmbWindow.popWebView, mContext);
		WebViewUtil.propertySetting(TmbWindow.popWebView, new DefaultWebViewClient());
		TmbWindow.popWebView.loadUrl(popUrl);

		// Width wraps its content; height and the top and left margins come from the message.
		final RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
		popupLayoutParams.topMargin = y;
		popupLayoutParams.leftMargin = x;
		TmbWindow.getCurrentPageLayout().addView(TmbWindow.popWebView, popupLayoutParams);
	}

	/**
	 * 关闭弹出窗口
	 */
	private void handleClosePopover(Message msg) {
		if (TmbWindow.popWebView != null) {
			TmbWindow.getCurrentPageLayout().removeView(TmbWindow.popWebView);
			TmbWindow.popWebView = null;
		}
	}

	/**
	 * 执行局部JS
	 * @param msg
	 */
	private void executeJS(Message msg) {
		if (msg != null) {
			String jsScriptStr = (String) msg.obj;
			// Any arg1 other than 0, 1 or 2 runs nothing.
			String inType = String.valueOf(msg.arg1); // 窗口类型:0 主窗口 1 头部窗口 2 底部窗口
			
			String windowName = msg.getData().getString("winName");
			// 如果windowName不为空则根据名称获得窗口，否则获得当前窗口
			WebPage webPage;
			// A name missing from webViewMap gives null, and the script is dropped.
			if (!StringUtil.isEmpty(windowName)) {
				webPage = TmbWindow.webViewMap.get(windowName);
			} else {
				webPage = TmbWindow.getCurrentWebPage();
			}
			if (webPage != null) {
				if ("0".equals(inType)) {
					LogUtil.d(TAG, "主窗口执行JS语句 :[" + jsScriptStr + "]");
					webPage.getWebView().loadUrl(jsScriptStr);
				} else if ("1".equals(inType)) {
					LogUtil.d(TAG, "头部窗口执行JS语句 :[" + jsScriptStr + "]");
					// Header and footer views may be absent; the script is then skipped.
					if (webPage != null && webPage.getHeaderWebView() != null)
						webPage.getHeaderWebView().loadUrl(jsScriptStr);
				} else if ("2".equals(inType)) {
					LogUtil.d(TAG, "底部窗口执行JS语句 :[" + jsScriptStr + "]");
					if (webPage != null && webPage.getFooterWebView() != null)
						webPage.getFooterWebView().loadUrl(jsScriptStr);
				}
			}
		}
	}
}
