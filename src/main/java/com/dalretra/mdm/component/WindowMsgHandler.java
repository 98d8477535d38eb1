/*
 * Singleton Handler that runs window and popover work on the Looper of the thread that first
 * creates it, dispatching on msg.what. It opens, moves and closes popover web views over the
 * current page and runs script in a window's main, header or footer view or in a popover.
 * setContext must come before any open-popover message, since new web views are built with that
 * context. Open and close keep each popover both in the page layout and in the page's popover
 * list.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.model.PopoverScriptVO;
import com.dalretra.mdm.model.PopoverVO;
import com.dalretra.mdm.model.WebPageVO;
import com.dalretra.mdm.model.WindowScriptVO;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.view.PullToRefreshWebView;

public class WindowMsgHandler extends Handler {

    private static final String TAG = WindowMsgHandler.class.getSimpleName();

    private static WindowMsgHandler instance = null;

    private Context mContext;

    private WindowMsgHandler() {

    }

    /**
     * Synchronized so that two threads arriving first at the same time still share one instance.
     */
    public static synchronized WindowMsgHandler getInstance() {
        if (instance == null) {
            instance = new WindowMsgHandler();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case Constants.EVALUATE_WINDOW_JS_MESSAGE:
                executeWindowJS(msg);
                break;

            case Constants.OPEN_POPOVER_MESSAGE:
                handleOpenPopover(msg);
                break;

            case Constants.CLOSE_POPOVER_MESSAGE:
                closePopover(msg);
                break;

            case Constants.EVALUATE_POPOVER_JS_MESSAGE:
                executePopoverJS(msg);
                break;

            case Constants.UPDATE_POPOVER_POSITION_MESSAGE:
                updatePopoverPosition(msg);
                break;
            default:
                break;
        }
    }

    /**
     * handle open popover request
     * 
     * @param msg
     */
    private void handleOpenPopover(Message msg) {
        // The deserialized VO carries name, URL, size and position; the live views are attached to
        // this same object below, so later lookups by name reach them.
        PopoverVO popoverVO = (PopoverVO) msg.getData().getSerializable(
                "popoverData");
        PullToRefreshWebView pullToRefreshWebView = new PullToRefreshWebView(
                mContext, 3);
        WebView popWebView = (WebView) pullToRefreshWebView.getRefreshableView();

        String url;
        if (StringUtil.isHttpUrl(popoverVO.url)) {
            url = popoverVO.url;
        } else {
            // URLs that StringUtil.isHttpUrl accepts load as given; anything else is resolved
            // through TmbWindow.generateUrlPath.
            url = TmbWindow.generateUrlPath(popoverVO.url);
        }

        // 对URL进行特殊处理，判断当前版本,3.0以下不适用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!TextUtils.isEmpty(url)) {
                // For example, page.html?id=5 loads page.html, and the full URL is kept in
                // TmbWindow.currentUrl.
                if (url.indexOf("?") != -1) {
                    TmbWindow.currentUrl = url;
                    url = url.substring(0, url.indexOf("?"));
                }
            }
        }

        LogUtil.d(TAG, "Current Window:"
                + TmbWindow.getCurrentWebPage().getInWndName()
                + " open popover url " + "" + url + "]");
        LogUtil.d(TAG, "popover width=" + popoverVO.width
                + "\t popover height=" + popoverVO.height + "\t popover x="
                + popoverVO.x + "\t popover y=" + popoverVO.y);

        WebViewUtil.addJavascriptInterface(popWebView, mContext);

        WebViewUtil.propertySetting(popWebView, new DefaultWebViewClient());

        popWebView.loadUrl(url);

        // x and y become the left and top margins, so the popover sits relative to the top-left
        // corner of the page layout.
        RelativeLayout.LayoutParams popLayoutParams = new RelativeLayout.LayoutParams(popoverVO.width,
                popoverVO.height);
        popLayoutParams.topMargin = popoverVO.y;
        popLayoutParams.leftMargin = popoverVO.x;

        popoverVO.popWebView = popWebView;
        popoverVO.pullToRefreshWebView = pullToRefreshWebView;
        pullToRefreshWebView.popoverVO = popoverVO;

        // add popover to current webpage
        TmbWindow.getCurrentWebPage().getPopoverList().add(popoverVO);

        TmbWindow.getCurrentPageLayout().addView(pullToRefreshWebView,
                popLayoutParams);
    }

    /**
     * handle update popover position request
     * 
     * @param msg
     */
    private void updatePopoverPosition(Message msg) {
        PopoverVO popoverVOData = (PopoverVO) msg.getData().getSerializable(
                "popoverData");
        // Only the name and the new geometry are used; the live popover is found by name on the
        // current page, and an unknown name is ignored.
        PopoverVO popoverVO = TmbWindow.getPopoverByWebPage(
                popoverVOData.inPopName, TmbWindow.getCurrentWebPage());

        if (popoverVO != null) {
            PullToRefreshWebView pullToRefreshWebView = popoverVO.pullToRefreshWebView;
            RelativeLayout.LayoutParams popLayoutParams = new RelativeLayout.LayoutParams(
                    popoverVOData.width, popoverVOData.height);
            popLayoutParams.topMargin = popoverVOData.y;
            popLayoutParams.leftMargin = popoverVOData.x;

            TmbWindow.getCurrentPageLayout().updateViewLayout(
                    pullToRefreshWebView, popLayoutParams);
        }
    }

    /**
     * Window处理相关的JS
     * 
     * @param msg
     */
    private void executeWindowJS(Message msg) {
        if (msg == null) {
            throw new IllegalArgumentException("Message can not be null");
        }
        WindowScriptVO windowScriptVO = (WindowScriptVO) msg.getData()
                .getSerializable("windowScript");

        String windowName = windowScriptVO.windowName;
        String jsScriptStr = windowScriptVO.script;
        String inType = windowScriptVO.type;


        WebPageVO webPage;
        // An empty name means the current page; a name missing from webViewMap yields null, and
        // the script is dropped.
        if (TextUtils.isEmpty(windowName)) {
            webPage = TmbWindow.getCurrentWebPage();
        } else {
            webPage = TmbWindow.webViewMap.get(windowName);
        }

        if (webPage != null) {
            // Type 0 targets the main web view, 1 the header and 2 the footer; a missing header or
            // footer, or any other type, does nothing.
            if ("0".equals(inType)) {
                webPage.getWebView().loadUrl(jsScriptStr);
            } else if ("1".equals(inType)) {
                if (webPage != null && webPage.getHeaderWebView() != null) {
                    webPage.getHeaderWebView().loadUrl(jsScriptStr);
                }
            } else if ("2".equals(inType)) {
                if (webPage != null && webPage.getFooterWebView() != null) {
                    webPage.getFooterWebView().loadUrl(jsScriptStr);
                }
            }
        }
    }

    /**
     * Popover处理相关的JS
     * 
     * @param msg
     */
    public void executePopoverJS(Message msg) {
        if (msg == null) {
            throw new IllegalArgumentException(
                    "Popover Script Message Can not be null");
        }

        PopoverScriptVO popoverScriptVO = (PopoverScriptVO) msg.getData()
                .getSerializable("popoverScript");

        String windowName = popoverScriptVO.windowName;
        String popoverName = popoverScriptVO.popName;
        String script = popoverScriptVO.script;

        WebPageVO webPageVO;
        if (TextUtils.isEmpty(windowName)) {
            webPageVO = TmbWindow.getCurrentWebPage();
        } else {
            webPageVO = TmbWindow.webViewMap.get(windowName);
        }

        // A missing window, popover or web view makes the call do nothing.
        PopoverVO popoverVO = webPageVO == null ? null : TmbWindow.getPopoverByWebPage(popoverName,
                webPageVO);
        WebView webView = popoverVO == null ? null : popoverVO.popWebView;
        if (webView != null) {
            webView.loadUrl(script);
        }
    }

    /**
     * 关闭Popover
     * 
     * @param msg
     */
    public void closePopover(Message msg) {
        // This name arrives in msg.obj rather than the Bundle, and only popovers on the current
        // page can be closed.
        String popoverName = (String) msg.obj;

        PopoverVO popoverVO = TmbWindow.getPopoverByWebPage(popoverName,
                TmbWindow.getCurrentWebPage());
        if (popoverVO != null) {
            // The view and the list entry are removed together, so a later lookup by the same name
            // finds nothing.
            TmbWindow.getCurrentPageLayout()
                    .removeView(popoverVO.pullToRefreshWebView);
            TmbWindow.getCurrentWebPage().getPopoverList().remove(popoverVO);
        }
    }
}
