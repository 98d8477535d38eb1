/*
 * Keeps a stack of full-screen web pages shown in MDMActivity.mGlobalLayout. open() builds a
 * WebView inside its own RelativeLayout, stores a WebPageVO in webViewMap under the window name
 * and pushes that name on webViewStack; reLoad and goBack pop names and re-add the new top's
 * layout. The stack, map, currentWindowName and currentUrl are static, so every instance sees the
 * same navigation state, and the getCurrent* helpers always follow the stack top. Popover, script
 * and dialog requests are packed into Messages for WindowMsgHandler or MessageHandler. Bounce and
 * animation calls act on the PullToRefreshWebView parent of the instance's webView, and
 * beginAnimition must run before the setAnimition* and makeScale calls that use animationSet.
 */
package com.dalretra.mdm.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.model.PopoverScriptVO;
import com.dalretra.mdm.model.PopoverVO;
import com.dalretra.mdm.model.WebPageVO;
import com.dalretra.mdm.model.WindowScriptVO;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.view.PullToRefreshWebView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class TmbWindow {

    private static final String TAG = TmbWindow.class.getSimpleName();
    /**
     * Shared by all instances so that open calls from any page are debounced together.
     */
    private static long lastOpenTime = 0;

    /**
     * Full resolved URL of the last opened window, query string included; getUrlQuery reads the
     * query from here.
     */
    public static String currentUrl = null;

    /**
     * Page records keyed by window name; entries are removed by handleExistence, not by reLoad.
     */
    public static Map<String, WebPageVO> webViewMap = new HashMap<String, WebPageVO>();

    /**
     * Window names in navigation order with the current window on top; open keeps each name at
     * most once by cutting the stack back before pushing an existing name again.
     */
    public static Stack<String> webViewStack = new Stack<String>();
    public static String currentWindowName = "root";

    /**
     * Page WebView this instance is bound to; the bounce, animation and confirm methods reach it
     * or its parent and need the two-argument constructor.
     */
    WebView webView;
    /**
     * Layout that was on top when open ran; it is removed from the global layout once the new page
     * is in place.
     */
    private RelativeLayout oldPageLayout;
    private AnimationSet animationSet;

    private WebView headerWebView;
    private WebView footerWebView;

    Context context;

    public TmbWindow(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Leaves webView null, so only methods that do not touch webView work on an instance built
     * this way.
     */
    public TmbWindow(Context context) {
        this.context = context;
    }

    /**
     * Opens a window: resolves the URL, hides the outgoing page's scripts, creates and registers a
     * new page, and shows it either at once (http) or with an entry animation after loading (local
     * files). inAniID must be a decimal integer, otherwise Integer.parseInt throws before anything
     * changes on screen.
     */
    public void open(String inWndName, int inDataType, String inUrl, String inAniID, int inWidth, int inHeight, int inFlag, int inAnimDuring) {

        long currentTime = System.currentTimeMillis();
        // Ignore calls that come within one second of the previous one
        if ((currentTime - lastOpenTime) > 1000) {
            LogUtil.d(TAG, "TmbWindow open method was invoked, windowName:[" + inWndName + "]");
            if (TextUtils.isEmpty(inUrl)) {
                return;
            }

            // Opening the window that is already on top does nothing.
            if (!webViewStack.isEmpty() && inWndName.equals(webViewStack.peek()))
                return;

            // Dismisses any toast or dialog left by the outgoing page.
            MessageHandler.sendCloseDialogMsg();

            currentWindowName = inWndName;

            final int pageAniId = Integer.parseInt(inAniID);

            WebPageVO webPage = new WebPageVO(inWndName, inDataType, inUrl, pageAniId, inWidth, inHeight, inAnimDuring);

            String url = "";

            // Key reporting set through setReportKey belongs to the outgoing page, so it is
            // switched off here.
            Constants.KEY_FLAG = 0;

            // Only http URLs are taken as they are; any other value is resolved against the
            // current page by generateUrlPath.
            if (StringUtil.isHttpUrl(inUrl)) {
                url = inUrl;
            } else {
                url = generateUrlPath(inUrl);
            }
            // Stored before the query is stripped, so the query stays readable through
            // getUrlQuery.
            currentUrl = url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
                url = url.substring(0, url.indexOf("?"));
            }
            webPage.setUrl(url);

            LogUtil.d(TAG, "Window Absolute URL：[" + url + "]");

            // Taken before handleExistence changes the stack, so it is always the layout of the
            // window being left.
            oldPageLayout = getCurrentPageLayout();

            // Scripts on the outgoing page stay off while it is covered; reLoad turns them back on
            // when it is on top again.
            getCurrentWebView().getSettings().setJavaScriptEnabled(false);

            // Reopening a window that is lower in the stack first discards it and every window
            // above it.
            if (isWebViewExists(currentWindowName)) {
                handleExistence();
            }

            final WebView webView = new WebView(context);
            // Local pages stay hidden until onPageFinished shows them and starts the entry
            // animation; http pages have no such hook and are visible at once.
            webView.setVisibility(StringUtil.isHttpUrl(inUrl) ? View.VISIBLE : View.GONE);

            WebViewUtil.propertySetting(webView, StringUtil.isHttpUrl(inUrl) ? new DefaultWebViewClient() : new DefaultWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    view.setVisibility(View.VISIBLE);
                    int animationId = Integer.parseInt(inAniID);
                    Animation animation = AnimationUtils.loadAnimation(context, ResourcesUtil.getAnimResIndentifier(getAniByID(animationId)));
                    animation.setFillAfter(true);
                    // A duration of 0 falls back to 250 ms.
                    animation.setDuration(inAnimDuring == 0 ? 250 : inAnimDuring);
                    animation.setDetachWallpaper(true);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The old page is removed only when the animation ends, so it stays
                            // visible underneath while the new page slides in.
                            MDMActivity.mGlobalLayout.removeView(oldPageLayout);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.setAnimation(animation);
                }
            });

            WebViewUtil.addJavascriptInterface(webView, context);

            webView.loadUrl(url);

            if (webView != null && webView.getParent() != null) {
                ((RelativeLayout) webView.getParent()).removeView(webView);
            }

            RelativeLayout pageLayout = new RelativeLayout(context);

            pageLayout.addView(webView, Constants.RELATIVE_FULL_SCREEN_PARAMS);
            webPage.setWebView(webView);
            webPage.setRelativeLayout(pageLayout);

            // http pages have no animation callback to remove the old layout, so it goes right
            // away.
            if (StringUtil.isHttpUrl(inUrl)) {

                MDMActivity.mGlobalLayout.removeView(oldPageLayout);
            }

            // Added last so the new page is drawn above the old one until that is removed.
            MDMActivity.mGlobalLayout.addView(pageLayout, Constants.LINEAR_FULL_SCREEN_PARAMS);

            // The map entry is written before the name is pushed, so getCurrentWebPage finds the
            // new page once it is on top.
            webViewMap.put(currentWindowName, webPage);

            webViewStack.push(currentWindowName);

            LogUtil.d(TAG, "Current Window Stack:" + webViewStack);
        }

        lastOpenTime = currentTime;
    }

    /**
     * Maps an animation id to an anim resource name; unknown ids get the right-to-left slide.
     */
    private String getAniByID(int animationId) {
        String aniName = "translate_right_to_left_movein";

        switch (animationId) {
            case Constants.ANI_LEFT_TO_RIGHT_MOVEIN:
                aniName = "translate_left_to_right_movein";
                break;
            case Constants.ANI_RIGHT_TO_LEFT_MOVEIN:
                aniName = "translate_right_to_left_movein";
                break;
            case Constants.ANI_TOP_TO_BOTTOM_MOVEIN:
                aniName = "translate_top_to_bottom_movein";
                break;
            case Constants.ANI_BOTTOM_TO_TOP_MOVEIN:
                aniName = "translate_bottom_to_top_movein";
                break;
            default:
                aniName = "translate_right_to_left_movein";
        }

        return aniName;
    }

    /**
     * Pops webViewStack down to and including currentWindowName, dropping each popped page from
     * webViewMap. For [root, A, B] with currentWindowName A, B is dropped, then A, leaving [root];
     * open then pushes A again.
     */
    private void handleExistence() {

        for (int i = webViewStack.size() - 1; i >= 0; i--) {
            if (currentWindowName.equals(webViewStack.get(i))) {
                webViewMap.remove(webViewStack.peek());
                webViewStack.pop();
                break;
            }
            webViewMap.remove(webViewStack.get(i));
            webViewStack.pop();
        }
    }

    /**
     * Adds a header ("1", pinned to the top) or footer ("2", pinned to the bottom) WebView of
     * height inHeight to the current page's layout. Its HTML is the page file at inUrl followed by
     * inData. It attaches only when currentWindowName matches the name of the top page.
     */
    public void openSlibing(String inType, String inDataType, String inUrl, String inData, int inWidth, int inHeight) {
        if (null == getCurrentWebPage()) {
            return;
        }

        if ("1".equals(inType)) {
            headerWebView = new WebView(context);
            headerWebView.setBackgroundColor(Color.TRANSPARENT);
        } else if ("2".equals(inType)) {
            footerWebView = new WebView(context);
            footerWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        WebViewUtil.propertySetting("1".equals(inType) ? headerWebView : footerWebView, new DefaultWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The onload callback goes to this instance's main webView, not to the sibling,
                // with inType as its argument.
                String onloadJS = "javascript:window." + Constants.OBJECT_PREFIX + "Onload(" + inType + ")";
                WebViewUtil.executeJS(onloadJS, webView);
            }
        });

        WebViewUtil.addJavascriptInterface("1".equals(inType) ? headerWebView : footerWebView, context);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, inHeight);
        layoutParams.addRule("1".equals(inType) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        String actualAbsoluteUrl = generateUrlPath(inUrl);
        String html = generateHtmlContent(inData, actualAbsoluteUrl);

        if (currentWindowName.equals(getCurrentWebPage().getInWndName())) {
            if ("1".equals(inType)) {

                headerWebView.loadDataWithBaseURL(actualAbsoluteUrl.substring(0, actualAbsoluteUrl.lastIndexOf("/") + 1), html, "text/html", "UTF-8", null);

                getCurrentPageLayout().addView(headerWebView, layoutParams);
                getCurrentWebPage().setHeaderWebView(headerWebView);
            } else if ("2".equals(inType)) {

                footerWebView.loadDataWithBaseURL(actualAbsoluteUrl.substring(0, actualAbsoluteUrl.lastIndexOf("/") + 1), html, "text/html", "UTF-8", null);

                getCurrentPageLayout().addView(footerWebView, layoutParams);
                getCurrentWebPage().setFooterWebView(footerWebView);
            }
            webViewMap.put(webViewStack.lastElement(), getCurrentWebPage());
        }
    }

    private String generateHtmlContent(String inData, String actualAbsoluteUrl) {

        String html = "";
        String wwwAbsoluteUrl = actualAbsoluteUrl.substring(("file://" + Constants.WWW_DIRECTORY).length());

        if (Constants.WWW_DIRECTORY.equals("/android_asset/")) {
            html = FileUtils.getFromAssets(wwwAbsoluteUrl, context);
        } else {
            html = FileUtils.getFromSDcard(Constants.WWW_DIRECTORY + wwwAbsoluteUrl);
        }
        html += inData + "</body></html>";

        return html;
    }

    /**
     * Makes a sibling created earlier by openSlibing for the same type visible, then tells the
     * main page through its Onshow callback.
     */
    public void showSlibing(String inType) {

        if ("1".equals(inType)) {
            headerWebView.setVisibility(View.VISIBLE);
        }
        if ("2".equals(inType)) {
            footerWebView.setVisibility(View.VISIBLE);
        }

        String windowOnShowScript = "javascript:window." + Constants.OBJECT_PREFIX + "Onshow(" + inType + ")";
        WebViewUtil.executeJS(windowOnShowScript, webView);
    }

    /**
     * Only packs the arguments into a PopoverVO; WindowMsgHandler builds and shows the popover
     * when it handles the message.
     */
    public void openPopover(String inPopName, String inDataType, String inUrl, String inData, int inX, int inY, int inWidth, int inHeight, int inFontSize, String inFlag) {
        Message openPopoverMsg = WindowMsgHandler.getInstance().obtainMessage();
        openPopoverMsg.what = Constants.OPEN_POPOVER_MESSAGE;
        Bundle popoverData = new Bundle();

        PopoverVO popoverVO = new PopoverVO(inPopName, inDataType, inUrl, inData, inX, inY, inWidth, inHeight, inFontSize, inFlag);
        popoverData.putSerializable("popoverData", popoverVO);

        openPopoverMsg.setData(popoverData);
        WindowMsgHandler.getInstance().sendMessage(openPopoverMsg);
    }

    /**
     * The popover name travels in Message.obj rather than in a Bundle.
     */
    public void closePopover(String inPopName) {
        Message closePopoverMsg = WindowMsgHandler.getInstance().obtainMessage();
        closePopoverMsg.what = Constants.CLOSE_POPOVER_MESSAGE;
        closePopoverMsg.obj = inPopName;
        WindowMsgHandler.getInstance().sendMessage(closePopoverMsg);
    }

    public static String generateUrlPath(String url) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url参数不合法:" + url);
        }

        String actualUrl = "";
        if (url.startsWith(SDCardUtil.getSDCardDir())) {
            actualUrl = "file://" + url;
        } else {

            WebPageVO currentWebPage = getCurrentWebPage();

            String curUrl = currentWebPage.getUrl();
            if (-1 == url.indexOf("../")) {
                if (url.startsWith(File.separator)) {
                    actualUrl = "file://" + Constants.WWW_DIRECTORY + "www" + url;
                } else {
                    String curDir = curUrl.substring(0, curUrl.lastIndexOf(File.separator));
                    actualUrl = curDir + File.separator + url;
                }

            } else {

                // The current URL is cut from its first "www", so the directory walk happens
                // inside the web root.
                curUrl = curUrl.substring(curUrl.indexOf("www"));
                String urlDirs[] = url.split("\\.\\./");
                String curUrlDirs[] = curUrl.split(File.separator);

                // Each "../" adds one empty piece before the name. For "../../a.html", split gives
                // ["", "", "a.html"], so two levels are climbed. With current "www/x/y/p.html"
                // (four parts), the loop keeps 4-1-2 = 1 part, giving "www/a.html".
                int actualDirs = urlDirs.length - 1;
                StringBuffer actualDirectory = new StringBuffer();
                for (int i = 0; i < (curUrlDirs.length - 1 - actualDirs); i++) {
                    actualDirectory.append(curUrlDirs[i]).append(File.separator);
                }
                actualDirectory.append(urlDirs[urlDirs.length - 1]);

                actualUrl = "file://" + Constants.WWW_DIRECTORY + actualDirectory.toString();
            }
        }

        return actualUrl;
    }


    /**
     * True if the name is anywhere in the stack, not only on top.
     */
    public static boolean isWebViewExists(String windowName) {
        return webViewStack.indexOf(windowName) != -1;
    }

    public static WebPageVO getWebPageByName(String name) {
        return webViewMap.get(name);
    }

    public void close() {
        goBack();
    }

    /**
     * An empty name asks whether to exit the app; any other name goes back to that window through
     * reLoad.
     */
    public void goBackTo(String windowName) {

        LogUtil.d(TAG, "Before Back:" + webViewStack);
        if (TextUtils.isEmpty(windowName)) {
            exitApp();
        } else {
            LogUtil.d(TAG, "windowName:" + windowName);
            reLoad(windowName);
        }
    }

    /**
     * Yes finishes the hosting Activity, so context must be an Activity; No only closes the
     * dialog.
     */
    public void exitApp() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(context).setTitle(context.getString(ResourcesUtil
                .getStringResIndentifier("exit_dialog")));
        exitDialog
                .setPositiveButton(context.getString(ResourcesUtil.getStringResIndentifier("exit_dialog_ok")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((Activity) context).finish();
                            }
                        }).setNegativeButton(context.getString(ResourcesUtil.getStringResIndentifier("exit_dialog_cancel")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Pops back to windowName, or one step if windowName is already on top. With [root, A, B, C],
     * reLoad("A") gives count 4-1-1 = 2 and pops C and B; reLoad("C") gives 0, raised to 1, and
     * leaves B on top. It needs at least two entries and a name in the stack, so the stack never
     * empties here. Map entries are kept.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void reLoad(String windowName) {
        if (!TextUtils.isEmpty(windowName) && isWebViewExists(windowName) && webViewStack.size() > 1) {
            LogUtil.d(TAG, "Pop of the stack：" + windowName);

            // Only the current top layout is taken off the screen before popping.
            RelativeLayout pageLayout = getCurrentPageLayout();

            MDMActivity.mGlobalLayout.removeView(pageLayout);



            int count= 0;

            try{
                count = webViewStack.size() - webViewStack.indexOf(windowName) - 1;
                if(count==0) count=1;               
            }catch(Exception e){
                LogUtil.e(TAG, "reload window name:" +windowName+"occurs exceptions:" + e.toString());
                return;
            }

            for (int i = 0; i < count; i++) {
                webViewStack.pop();
            }

            LogUtil.d(TAG, "After Pop, stack window:" + webViewStack);
            currentWindowName = webViewStack.peek();

            pageLayout = getCurrentPageLayout();

            // Undoes the script switch-off done by open when this page was covered.
            getCurrentWebView().getSettings().setJavaScriptEnabled(true);

            Constants.KEY_FLAG = 0;

            // Lets the page that is back on top refresh through its own onResume function.
            WebViewUtil.executeJS("javascript:onResume()", getCurrentWebView());

            // ViewGroup.addView throws if the view still has a parent, so the layout is detached
            // first.
            if (pageLayout != null && pageLayout.getParent() != null) {
                ((RelativeLayout) pageLayout.getParent()).removeView(pageLayout);
            }

            MDMActivity.mGlobalLayout.addView(pageLayout);
        }
    }


    /**
     * With one window or none left, the whole MDM screen is closed through a message; otherwise
     * reLoad on the top name pops exactly one window.
     */
    public void goBack() {
        LogUtil.d(TAG, "Current Window stack: " + webViewStack);
        if (webViewStack.size() <= 1) {

            
            MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
            return;
        }

        reLoad(webViewStack.lastElement());
    }

    /**
     * Back key handling: pages on the stack are popped first. On the last page, an empty loadUrl
     * brings up the exit dialog, and any other value closes the MDM screen.
     */
    public void keyBack(String loadUrl) {

        if (webViewStack.size() > 1) {

            goBack();
        } else {

            if (TextUtils.isEmpty(loadUrl)) {
                exitApp();
            } else {
                MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
            }

        }

    }

    public void goForward() {
        if (webViewStack.size() < 1)
            return;


    }

    /**
     * Turns reporting of the back key (keyCode 0) or menu key (keyCode 1) on through
     * Constants.KEY_FLAG = 1 or 2 and returns the matching KeyEvent code. For example, (1, 1)
     * gives KEYCODE_MENU. Any call with enable 0 clears the flag whatever the keyCode, and every
     * call other than those two returns -1.
     */
    public int setReportKey(int keyCode, int enable) {

        LogUtil.d(TAG, "Page set report key, keyCode:" + keyCode);

        int reportId = -1;
        if (keyCode == 0 && enable == 1) {
            Constants.KEY_FLAG = 1;
            reportId = KeyEvent.KEYCODE_BACK;
        } else if (keyCode == 1 && enable == 1) {
            Constants.KEY_FLAG = 2;
            reportId = KeyEvent.KEYCODE_MENU;
        } else {
            if (enable == 0) {
                Constants.KEY_FLAG = 0;
            }
        }

        return reportId;
    }

    /**
     * Acts only when the page WebView sits inside a PullToRefreshWebView.
     */
    public void bringToFront() {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            view.bringToFront();
        }
    }

    /**
     * Starts a fresh animation set with a shared interpolator, 250 ms and no repeat; later make*
     * calls add to it and commitAnimition runs it.
     */
    public void beginAnimition() {

        animationSet = new AnimationSet(true);
        animationSet.setDuration(250);
        animationSet.setRepeatCount(0);
    }

    public void setAnimitionDelay(long inDelay) {
        animationSet.setStartOffset(inDelay);
    }

    /**
     * Negative durations are ignored and the previous value kept.
     */
    public void setAnimitionDuration(long inDuration) {
        if (inDuration >= 0) {
            animationSet.setDuration(inDuration);
        }
    }

    public void setAnimitionRepeatCount(int inCount) {
        animationSet.setRepeatCount(inCount);
    }

    /**
     * Has an effect only when a repeat count above zero was set first; 1 sets fill-before, any
     * other value fill-after.
     */
    public void setAnimitionAutoReverse(int inReverse) {

        if (animationSet.getRepeatCount() > 0) {
            if (1 == inReverse) {
                animationSet.setFillBefore(true);
            } else {
                animationSet.setFillAfter(true);
            }
        }
    }

    /**
     * Moves the popover from its stored position by the given offsets. For a popover at x = 10
     * with inToX = 5, it goes from 10 to 15. Nothing is added unless the WebView sits in a
     * PullToRefreshWebView and beginAnimition has run.
     */
    public void makeTranslation(int inToX, int inToY, int inToZ) {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView && null != animationSet) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            PopoverVO popoverVO = view.popoverVO;
            int toXDelta = popoverVO.x + inToX;
            int toYDelta = popoverVO.y + inToY;
            Animation translateAnimation = new TranslateAnimation(popoverVO.x, toXDelta, popoverVO.y, toYDelta);
            animationSet.addAnimation(translateAnimation);
        }
    }

    public void makeScale(float inToX, float inToY, float inToZ) {
        // Scales from full size to the given factors around the view's top-left corner, since no
        // pivot is set.
        Animation scaleAnimation = new ScaleAnimation(1.0f, inToX, 1.0f, inToY);
        animationSet.addAnimation(scaleAnimation);
    }

    public void makeRotate(int inDegrees, int inX, int inY, int inZ) {
    }

    public void makeAlpha(float inAlpha) {

    }

    /**
     * Runs the collected set on the PullToRefreshWebView that holds the page; nothing happens
     * before beginAnimition.
     */
    public void commitAnimition() {

        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView && null != animationSet) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            view.startAnimation(animationSet);
        }
    }

    /**
     * Sends the new frame to WindowMsgHandler, which applies it to the named popover.
     */
    public void setPopoverFrame(String inPopName, int inX, int inY, int inWidth, int inHeight) {
        Message popoverFrameMsg = WindowMsgHandler.getInstance().obtainMessage();
        popoverFrameMsg.what = Constants.UPDATE_POPOVER_POSITION_MESSAGE;
        Bundle popoverData = new Bundle();

        PopoverVO popoverVO = new PopoverVO(inPopName, inX, inY, inWidth, inHeight);
        popoverData.putSerializable("popoverData", popoverVO);

        popoverFrameMsg.setData(popoverData);
        WindowMsgHandler.getInstance().sendMessage(popoverFrameMsg);
    }

    /**
     * Only "1" enables pulling; other values leave the current setting as it is.
     */
    public void setBounce(String inOpenId) {
        if ("1".equals(inOpenId)) {
            ViewParent view = webView.getParent();
            if (view instanceof PullToRefreshWebView) {
                ((PullToRefreshWebView) view).isAllowForPull = true;
            }
        }
    }

    /**
     * Type "0" enables pull-down with a header color and "1" enables pull-up with a footer color;
     * other types change nothing.
     */
    public void showBounceView(String inType, String inColor, String inFlag) {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            if ("0".equals(inType)) {
                view.isAllowForPullDown = true;
                view.setHeaderBackColor(inColor);
            } else if ("1".equals(inType)) {
                view.isAllowForPullUp = true;
                view.setFooterBackColor(inColor);
            }
        }
    }

    /**
     * Only status "1" switches notifications on, for pull-down ("0") or pull-up ("1"); no call
     * here switches them off.
     */
    public void notifyBounceEvent(String inType, String inStatus) {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            if ("0".equals(inType) && "1".equals(inStatus)) {
                view.isAllowNotifyDown = true;
                view.isAllowNotify = true;
            } else if ("1".equals(inType) && "1".equals(inStatus)) {
                view.isAllowNotifyUp = true;
                view.isAllowNotify = true;
            }
        }
    }

    public void resetBounceView(String inType) {
        ViewParent viewParent = webView.getParent();

        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            view.onComplete(inType);
        }
    }

    public void hiddenBounceView(String inType) {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;
            if ("0".equals(inType)) {
                view.isAllowForPullDown = false;
            } else if ("1".equals(inType)) {
                view.isAllowForPullUp = false;
            }
        }
    }

    /**
     * All five keys must be present. getString throws on a missing key before any label is
     * assigned, so a bad JSON string changes nothing and is only logged.
     */
    public void setBounceParams(String inType, String inJson) {
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof PullToRefreshWebView) {
            PullToRefreshWebView view = (PullToRefreshWebView) viewParent;

            try {
                JSONObject json = new JSONObject(inJson);
                String textColor = json.getString("textColor");
                String levelText = json.getString("levelText");
                String pullToReloadText = json.getString("pullToReloadText");
                String releaseToReloadText = json.getString("releaseToReloadText");
                String loadingText = json.getString("loadingText");

                if ("0".equals(inType)) {
                    view.headerLayout.levelLabel = levelText;
                    view.headerLayout.pullLabel = pullToReloadText;
                    view.headerLayout.releaseLabel = releaseToReloadText;
                    view.headerLayout.refreshingLabel = loadingText;
                    view.setHeaderLabelColor(textColor);

                } else if ("1".equals(inType)) {
                    view.footerLayout.levelLabel = levelText;
                    view.footerLayout.pullLabel = pullToReloadText;
                    view.footerLayout.releaseLabel = releaseToReloadText;
                    view.footerLayout.refreshingLabel = loadingText;
                    view.setFooterLabelColor(textColor);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "setBounceParams occurs errors:" + e.toString());
            }
        }
    }

    /**
     * Sends type, message and duration to MessageHandler, which shows the dialog; inLocation is
     * not part of the message.
     */
    public void toast(String inType, int inLocation, String inMsg, int inDuration) {
        Message openDialogMessage = MessageHandler.getInstance().obtainMessage();
        openDialogMessage.what = Constants.OPEN_DIALOG_MESSAGE;

        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("type", inType);
        dialogBundle.putString("message", inMsg);
        dialogBundle.putInt("duration", inDuration);
        openDialogMessage.setData(dialogBundle);

        MessageHandler.getInstance().sendMessage(openDialogMessage);
    }

    public void closeToast() {
        MessageHandler.sendCloseDialogMsg();
    }

    public void alert(String inTitle, String inMessage, String inButtonLabel) {

        Message alertMessage = MessageHandler.getInstance().obtainMessage();
        alertMessage.what = Constants.ALERT_DIALOG_MEESAGE;

        Bundle bundle = new Bundle();
        bundle.putString("alert_title", inTitle);
        bundle.putString("alert_message", inMessage);
        bundle.putString("alert_button", inButtonLabel);

        alertMessage.setData(bundle);
        // The message was obtained from MessageHandler, so sendToTarget delivers it there.
        alertMessage.sendToTarget();
    }

    /**
     * Item clicks go to WindowActionSheetTarget with the chosen index and url; cancel only
     * dismisses.
     */
    public void actionSheet(String url, String inCancel, String[] inButtonLabels) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setItems(inButtonLabels, new WindowActionSheetTarget(this, url)).setNegativeButton(inCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The first label calls cbConfirm(0, 0, 0) on the page and the second calls cbConfirm(0, 0,
     * 1). With a null array, no dialog is shown; with one label, only the first button exists.
     */
    public void confirm(String inTitle, String inMessage, String[] inButtonLabels) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(inTitle).setMessage(inMessage);

        if (inButtonLabels != null) {
            dialog.setPositiveButton(inButtonLabels[0], new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.cbConfirm(0, 0, 0)", webView);
                }
            });
            if (1 == inButtonLabels.length) {
                dialog.show();
            } else {
                dialog.setNegativeButton(inButtonLabels[1], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.cbConfirm(0, 0, 1)", webView);
                    }
                }).create().show();
            }
        }
    }

    /**
     * Prefixes the script with "javascript:" and hands it to WindowMsgHandler, which runs it in
     * the window named by inWindowName.
     */
    public void evaluateScript(String inWindowName, String inType, String inScript) {

        Message executeJSMsg = WindowMsgHandler.getInstance().obtainMessage();
        Bundle bundle = new Bundle();

        WindowScriptVO windowScriptVO = new WindowScriptVO(inWindowName, inType, "javascript:" + inScript);
        bundle.putSerializable("windowScript", windowScriptVO);

        executeJSMsg.what = Constants.EVALUATE_WINDOW_JS_MESSAGE;
        executeJSMsg.setData(bundle);
        WindowMsgHandler.getInstance().sendMessage(executeJSMsg);
    }

    public void evaluatePopoverScript(String inWndName, String inPopName, String inScript) {

        Message popoverScriptMsg = WindowMsgHandler.getInstance().obtainMessage();
        Bundle bundle = new Bundle();

        PopoverScriptVO popoverScriptVO = new PopoverScriptVO(inWndName, inPopName, "javascript:" + inScript);
        bundle.putSerializable("popoverScript", popoverScriptVO);

        popoverScriptMsg.what = Constants.EVALUATE_POPOVER_JS_MESSAGE;
        popoverScriptMsg.setData(bundle);

        WindowMsgHandler.getInstance().sendMessage(popoverScriptMsg);

    }

    /**
     * Returns the part after the first "?" of currentUrl, e.g. "id=3" for "...a.html?id=3". Below
     * Honeycomb it always returns "", matching open, which keeps the query in the loaded URL
     * there.
     */
    public String getUrlQuery() {
        if (TextUtils.isEmpty(currentUrl) || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return "";
        } else {
            String result = "";
            if (currentUrl.indexOf("?") != -1) {
                result = currentUrl.substring(currentUrl.indexOf("?") + 1);
            }
            return result;
        }
    }

    /**
     * Returns null when the stack is empty, since peek throws EmptyStackException, which is caught
     * here, or when the top name has no map entry.
     */
    public static WebPageVO getCurrentWebPage() {
        WebPageVO webPage = null;
        try{
           webPage = webViewMap.get(webViewStack.peek());
        }catch(Exception e){
            LogUtil.e(TAG, "getCurrentWebPage occurs unexpected exception, " + e.getMessage());
        }
        
        return webPage;
    }

    /**
     * Linear search that returns the first popover whose name matches, or null; an empty name or a
     * null page throws IllegalArgumentException.
     */
    public static PopoverVO getPopoverByWebPage(String popoverName, WebPageVO webPageVO) {

        if (TextUtils.isEmpty(popoverName) || webPageVO == null) {
            throw new IllegalArgumentException("popover name is null or webpage is null");
        }

        List<PopoverVO> popoverVOList = webPageVO.getPopoverList();
        if (null != popoverVOList) {
            for (PopoverVO vo : popoverVOList) {
                if (popoverName.equals(vo.inPopName)) {
                    return vo;
                }
            }
        }

        return null;
    }

    /**
     * Calls getCurrentWebPage without a null check, so the stack must not be empty and its top
     * must be registered.
     */
    public static RelativeLayout getCurrentPageLayout() {
        return getCurrentWebPage().getRelativeLayout();
    }

    public static WebView getCurrentWebView() {
        return getCurrentWebPage().getWebView();
    }
}
