/*
 * Configures WebView instances for the app's windows: it applies shared settings, exposes a fixed
 * set of native callback objects to page script under names built from Constants.OBJECT_PREFIX,
 * and runs script strings in a given WebView or the current one. State is held in static fields,
 * so initMContext and initDensity must be called before setCommonProperties or executeJS read
 * mContext and mDensity. propertySetting is the usual entry point: it calls setCommonProperties,
 * which calls initProperties, and then setNoScrollBar. addJavascriptInterface is called separately
 * for each view, and executeJS always hands loadUrl to the UI thread.
 */
package com.dalretra.mdm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.AlarmCallback;
import com.dalretra.mdm.callback.AudioCallback;
import com.dalretra.mdm.callback.BackgroundServiceCallback;
import com.dalretra.mdm.callback.BaiduMapCallback;
import com.dalretra.mdm.callback.CameraCallback;
import com.dalretra.mdm.callback.DeviceCallback;
import com.dalretra.mdm.callback.DownloaderMgrCallback;
import com.dalretra.mdm.callback.EmailCallback;
import com.dalretra.mdm.callback.FileMgrCallback;
import com.dalretra.mdm.callback.GameCallback;
import com.dalretra.mdm.callback.ImageBrowseCallback;
import com.dalretra.mdm.callback.LocationCallback;
import com.dalretra.mdm.callback.NetCallback;
import com.dalretra.mdm.callback.PhoneCallback;
import com.dalretra.mdm.callback.PlayerCallback;
import com.dalretra.mdm.callback.SMSCallback;
import com.dalretra.mdm.callback.ShakeCallback;
import com.dalretra.mdm.callback.ThirdDimensionCallback;
import com.dalretra.mdm.callback.TmbDateTimeCallback;
import com.dalretra.mdm.callback.TmbScannerCallback;
import com.dalretra.mdm.callback.UPPayCallback;
import com.dalretra.mdm.callback.UploaderMgrCallback;
import com.dalretra.mdm.callback.VideoCallback;
import com.dalretra.mdm.callback.WeChatCallback;
import com.dalretra.mdm.callback.WeChatI;
import com.dalretra.mdm.callback.WechatInvocationHandler;
import com.dalretra.mdm.callback.WeiboCallback;
import com.dalretra.mdm.callback.WidgetCallback;
import com.dalretra.mdm.callback.WidgetOneCallback;
import com.dalretra.mdm.callback.WindowCallback;
import com.dalretra.mdm.callback.XmlHttpMgrCallback;
import com.dalretra.mdm.component.SqliteCallback;
import com.dalretra.mdm.component.WindowStack;

/**
 * Title: WebViewUtil
 * Description: WebView 的设置
 * @category util
 */
public final class WebViewUtil {

    /**日志TAG */
    private static final String TAG = WebViewUtil.class.getSimpleName();
    /** 应用当前上下文对象*/
    private static Context mContext;
    /** 设备密度*/
    private static int mDensity;
    
    /**
     * Chosen in setCommonProperties from mDensity; because it is static and shared by all views,
     * it keeps the last computed value between calls.
     */
    private static WebSettings.ZoomDensity zoomDensity;

    /**
     * 给WebView加入JavascriptInterface （对外提供的原生接口）
     * @param view
     * @param context
    */
	public static void addJavascriptInterface(WebView view, Context context) {
		// sharedData is exposed only when set, and its script name is read from
		// MDMActivity.lastMessage at this moment, so a later change to lastMessage does not rename
		// the object already registered.
		if (null != MDMActivity.sharedData) {
			view.addJavascriptInterface(MDMActivity.sharedData, Constants.OBJECT_PREFIX+MDMActivity.lastMessage);
		}

		// 微信接口通过动态代理暴露给JS，实际调用WeChatCallback中的方法
		WeChatCallback wechatCallback = new WeChatCallback(context, view);
		WechatInvocationHandler proxy = new WechatInvocationHandler(wechatCallback,
				view);
		// The cast holds only if getProxy returns an object implementing WeChatI.
		WeChatI wechat = (WeChatI) proxy.getProxy();

		// Each registration binds a new callback instance under OBJECT_PREFIX plus a suffix, so
		// page script reaches this one as a global of that combined name. Registered objects
		// become visible to script only after the page next loads, so this method belongs before
		// the first loadUrl.
		view.addJavascriptInterface(new WindowCallback(context, view),
				Constants.OBJECT_PREFIX + "Window");
		// A second, separate WindowCallback instance backs the Log name, so the two names share
		// the class but not instance state.
		view.addJavascriptInterface(new WindowCallback(context, view),
				Constants.OBJECT_PREFIX + "Log");
		view.addJavascriptInterface(new XmlHttpMgrCallback(context, view),
				Constants.OBJECT_PREFIX + "XmlHttpMgr");
		view.addJavascriptInterface(new PhoneCallback(context, view),
				Constants.OBJECT_PREFIX + "Call");
		view.addJavascriptInterface(new CameraCallback(context, view),
				Constants.OBJECT_PREFIX + "Camera");
		view.addJavascriptInterface(new DeviceCallback(context, view),
				Constants.OBJECT_PREFIX + "Device");
        view.addJavascriptInterface(new ImageBrowseCallback(context, view),
                Constants.OBJECT_PREFIX + "ImageBrowser");
		view.addJavascriptInterface(new FileMgrCallback(context, view),
				Constants.OBJECT_PREFIX + "FileMgr");
		view.addJavascriptInterface(new UploaderMgrCallback(context, view),
				Constants.OBJECT_PREFIX + "UploaderMgr");
		view.addJavascriptInterface(new WidgetOneCallback(context, view),
				Constants.OBJECT_PREFIX + "WidgetOne");
		view.addJavascriptInterface(new WidgetCallback(context, view),
				Constants.OBJECT_PREFIX + "Widget");
		view.addJavascriptInterface(new UPPayCallback(context, view),
				Constants.OBJECT_PREFIX + "Pay");
		view.addJavascriptInterface(new WeiboCallback(context, view),
				Constants.OBJECT_PREFIX + "Weibo");
		// The proxy is registered here, not wechatCallback itself.
		view.addJavascriptInterface(wechat, Constants.OBJECT_PREFIX
				+ "Wechat");
		view.addJavascriptInterface(new TmbDateTimeCallback(context, view),
				Constants.OBJECT_PREFIX + "DateTime");
		// PlayerCallback is the one callback here built without the view.
		view.addJavascriptInterface(new PlayerCallback(context),
				Constants.OBJECT_PREFIX + "Player");
		view.addJavascriptInterface(
				new TmbScannerCallback(context, view), Constants.OBJECT_PREFIX
						+ "Scanner");
		view.addJavascriptInterface(new SMSCallback(context, view),
				Constants.OBJECT_PREFIX + "SMS");
		view.addJavascriptInterface(new NetCallback(context, view),
				Constants.OBJECT_PREFIX + "Net");
		view.addJavascriptInterface(new BaiduMapCallback(context, view),
				Constants.OBJECT_PREFIX + "BaiduMap");
		view.addJavascriptInterface(
				new LocationCallback(context, view), Constants.OBJECT_PREFIX
						+ "BaiduLocation");
		// As with Window and Log, two separate LocationCallback instances back two names.
		view.addJavascriptInterface(
				new LocationCallback(context, view), Constants.OBJECT_PREFIX
						+ "Location");
		// 添加后台服务jsCallback
		view.addJavascriptInterface(
				new BackgroundServiceCallback(context, view),
				Constants.OBJECT_PREFIX + "BackgroundService");
		// 添加下载管理器jsCallback
		view.addJavascriptInterface(
				new DownloaderMgrCallback(context, view),
				Constants.OBJECT_PREFIX + "DownloaderMgr");
		// 添加邮件管理器JS接口
		view.addJavascriptInterface(
				new EmailCallback(context, view),
				Constants.OBJECT_PREFIX + "Email");
		// 添加录音JS接口
		view.addJavascriptInterface(new AudioCallback(context, view),
				Constants.OBJECT_PREFIX + "Audio");
		// 添加录像JS接口
		view.addJavascriptInterface(new VideoCallback(context, view),
				Constants.OBJECT_PREFIX + "Video");
		// 添加闹钟JS接口
		view.addJavascriptInterface(new AlarmCallback(context, view),
				Constants.OBJECT_PREFIX + "Alarm");
		// 添加摇一摇JS接口
		view.addJavascriptInterface(new ShakeCallback(context, view),
				Constants.OBJECT_PREFIX + "Shake");
		
		view.addJavascriptInterface(
				new ThirdDimensionCallback(context, view),
				Constants.OBJECT_PREFIX + "3D");
		
		view.addJavascriptInterface(
				new GameCallback(context, view),
				Constants.OBJECT_PREFIX + "Game");
		
		// 添加Sqlite JS接口
		SqliteCallback sqliteCallback = new SqliteCallback(context, view);
		view.addJavascriptInterface(sqliteCallback,
				Constants.OBJECT_PREFIX + "Sqlite");
		// A transparent background lets whatever lies behind the WebView show through around the
		// page content.
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
     * 执行JS
     * @param strJS
    */
    public static void executeJS(String strJS) {
        // The WebView that WindowStack reports as current is looked up at call time; any exception
        // from the lookup or scheduling is logged and swallowed, so callers get no signal of
        // failure.
        try {
            // 在当前的WebView中执行JS
            executeJS(strJS, WindowStack.getCurrentWebView());
        } catch (Exception e) {
            LogUtil.e(TAG, "Current Window Executes JS occurs errors:" + e.toString());
        }

    }

    /**
     * 执行JS
     * @param strJS
     * @param webView
    */
    public static void executeJS(final String strJS, final WebView webView) {
        try {
            // Posts to the UI thread using mContext, which initMContext must have set; this catch
            // covers only scheduling, and exceptions thrown later inside run() are not caught
            // here.
            ActivityUtil.runOnUIThread(mContext, new Runnable(){

                @Override
                public void run() {
                    // strJS is passed to loadUrl unchanged, so the caller supplies the complete
                    // URL string, scheme included.
                    webView.loadUrl(strJS);
                }
                
            });
            
        } catch (Exception e) {
            LogUtil.e(TAG, "Current Window Executes JS occurs errors:" + e.toString());
        }
    }
    
	/*
	 * 初始化设备密度
	 */
	public static void initDensity(int density) {
		// Compared against DisplayMetrics density constants in setCommonProperties; it stays 0
		// until set, which falls to the default branch there.
		mDensity = density;
    }

    /*
     * 初始化上下文
     */
	public static void initMContext(Context context) {
		// Read by executeJS and initProperties, so it must be set before either runs.
		mContext = context;
    }

    /*
    * 初始化WebSettings
    */
    @SuppressLint("SetJavaScriptEnabled")
	public static void initProperties(WebSettings webSettings) {
        // JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Database
        webSettings.setDatabaseEnabled(true);
        // DOM storage
        webSettings.setDomStorageEnabled(true);
        // Plugins
        webSettings.setPluginsEnabled(true);

        /**webSettings.setRenderPriority(RenderPriority priority)
         * HIGH 此Settings在渲染布局时，优先级比较高，先被渲染
         */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //database path
        webSettings.setDatabasePath(mContext.getDir("database", Context.MODE_PRIVATE).getPath());

        //cache
        webSettings.setAppCacheEnabled(true);
        // 缓存上限 5MB
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
    }

	/**
	 * 属性设置：通用属性及滚动条
	 * @param web
	 * @param client
	*/
    public static void propertySetting(WebView web, WebViewClient client) {
        // setNoScrollBar's initial scale of 100 is applied only after setCommonProperties has
        // already compared getScale() to 1.
        setCommonProperties(web, client);
        setNoScrollBar(web);
    }

    /**
     * 每个窗口的通用属性
     * @param web
     * @param client
    */
    public static void setCommonProperties(WebView web, WebViewClient client) {
        // webSetting
        WebSettings webSettings = web.getSettings();
        // 初始化WebSettings属性
        initProperties(webSettings);
        
        //设置默认字体大小
        LogUtil.d(TAG, "Screen Density:" + mDensity);
        // Font size and zoom are touched only when the custom_font_size property is non-empty;
        // with no value both are left as the WebView provides them.
        String sizeStr = PropertiesUtil.readValue("custom_font_size");
        if (!TextUtils.isEmpty(sizeStr)) {
            // DENSITY_LOW maps to CLOSE, DENSITY_MEDIUM to MEDIUM, and every other value,
            // including 0 when initDensity was never called, maps to FAR.
            switch (mDensity) {
                case DisplayMetrics.DENSITY_LOW:
                    zoomDensity = ZoomDensity.CLOSE;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    zoomDensity = ZoomDensity.MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_TV:
                    zoomDensity = ZoomDensity.FAR;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    zoomDensity = ZoomDensity.FAR;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    zoomDensity = ZoomDensity.FAR;
                    break;
                default:
                    zoomDensity = ZoomDensity.FAR;
                    break;
            }
            // The property must hold a decimal integer: "16" sets a default font size of 16, while
            // a non-numeric value throws NumberFormatException out of this method before the
            // client is set.
            webSettings.setDefaultFontSize(Integer.parseInt(sizeStr));
            // The density-based zoom is applied only when the current scale differs from 1; at
            // exactly 1 the default zoom is left unchanged.
            if (1 != web.getScale()) {
            	webSettings.setDefaultZoom(zoomDensity);
            }
        }
        
        // Window的焦点
        web.requestFocus(View.FOCUS_DOWN);
        web.requestFocus(View.FOCUS_UP);
        
        // A press or release on a WebView that lacks focus makes it request focus.
        web.setOnTouchListener(new OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                switch (event.getAction()) {  
                case MotionEvent.ACTION_DOWN:  
                case MotionEvent.ACTION_UP:  
                    if (!v.hasFocus()) {  
                        v.requestFocus();  
                    }  
                    break;  
                }  
                // Returning false leaves the event unconsumed, so the WebView still handles
                // scrolling, clicks and text input itself.
                return false;  
            }   
        });  
        // Web窗口设置
        web.setWebViewClient(client);
    }

    /**
     * 初始缩放100%，滚动条覆盖在内容之上
     * @param web
    */
    public static void setNoScrollBar(WebView web) {
        // The initial scale is in percent, so 100 shows the page at its unscaled size.
        web.setInitialScale(100);
        // Overlay scrollbars draw over the content instead of taking layout width or height.
        web.setVerticalScrollbarOverlay(true);
        web.setHorizontalScrollbarOverlay(true);
    }

}
