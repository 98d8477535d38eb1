/*
 * Keeps a stack of full-screen WebView windows. openWindow builds a WebView inside a new
 * RelativeLayout, adds it to MDMActivity.rootLayout, stores its PageModel in pages under the
 * window name and pushes the name onto windowStack; popWindow pops names and re-attaches the new
 * top layout. The stack, the page map, rootWindowName, currentUrl and the one-second open throttle
 * are static, so every instance shares one window history, and the current page is always
 * pages.get(windowStack.peek()). Static helpers forward popover, toast, alert and script requests
 * as Message objects to WebMessageHandler or MessageHandler instead of touching views. Instance
 * methods work on this object's webView and its PullToRefreshWebView parent, on an AnimationSet
 * that initAnimation must create first, and on the header and footer WebViews made by
 * createWebView.
 */
package com.dalretra.mdm.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.model.PageModel;
import com.dalretra.mdm.model.PopoverScriptVO;
import com.dalretra.mdm.model.PopoverVO;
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
import com.dalretra.mdm.view.PullToRefreshBase;
import com.dalretra.mdm.view.PullToRefreshWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowStack {

	/**
	 * 上次打开窗口的时间
	 */
	private static long lastOpenTime;

	private static final String TAG = WindowStack.class.getSimpleName();
	
	/**
	 * 当前页面url
	 */
	public static String currentUrl = null;
	
	/**
	 * 页面窗口集合
	 */
	public static Map<String, PageModel> pages = new HashMap<String, PageModel>();
	
	/**
	 * Used to build WebViews, layouts and dialogs; showExitDialog can finish it only when it is an
	 * Activity.
	 */
	Context context;
	
	/**
	 * 当前widow容器
	 */
	public static Stack<String> windowStack = new Stack<String>();

	/**
	 * 填充动画类
	 */
	private AnimationSet animationSet;

	/**
	 * 根容器名称
	 */
	public static String rootWindowName = "root";
	
	/**
	 * 打开新窗口前的当前布局
	 */
	RelativeLayout containerLayout;
	
	/**
	 * javascript WebView
	 */
	WebView webView;

	public WindowStack(Context context) {
		this.context = context;
	}
	
	/**
	 * The webView given here is the one that Onshow and Onload scripts run on and whose parent the
	 * pull-view methods configure; the one-argument constructor leaves it null, so those methods
	 * need this form.
	 */
	public WindowStack(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	/**
	 * menu key事件映射到手机按键事件
	 * KeyEvent.KEYCODE_BACK,keyCode = 0
	 * KeyEvent.KEYCODE_MENU,keyCode = 1
	 * @param keyCode
	 * @param action
	 */
	public static int mapKeyCode(int keyCode, int action) {
		LogUtil.d(TAG,"Page set report key, keyCode:" + keyCode);
		// Page key 0 on ACTION_UP gives KEYCODE_BACK with KEY_FLAG 1, and key 1 on ACTION_UP gives
		// KEYCODE_MENU with KEY_FLAG 2. Any ACTION_DOWN resets KEY_FLAG to 0, and every unmatched
		// case returns -1.
		if(keyCode==0 && action == KeyEvent.ACTION_UP){
			Constants.KEY_FLAG = 1;
			return KeyEvent.KEYCODE_BACK;
		}else if(keyCode==1 && action == KeyEvent.ACTION_UP){
			Constants.KEY_FLAG = 2;
			return KeyEvent.KEYCODE_MENU;
		}else{
			if(action == KeyEvent.ACTION_DOWN){
				Constants.KEY_FLAG = 0;
			}
		}
		return -1;
	}
	
	/**
	 * 查找下拉菜单
	 * @param popName
	 * @param page
	 */
	public static PopoverVO findPopover(String popName,PageModel page){
		// Bad arguments throw rather than return null, so a null result means only that no popover
		// has inPopName equal to popName; the first match wins.
		if (TextUtils.isEmpty(popName) || page == null) {
			throw new IllegalArgumentException("popover name is null or webpage is null");
		}
		List popovers = page.getPopovers();
		if (popovers != null) {
			Iterator it = popovers.iterator();
			while (it.hasNext()) {
				PopoverVO popover =  (PopoverVO) it.next();
				if (popName.equals(popover.inPopName)) {
					return popover;
				}
			}
		}
		return null;
	}
	
	/**
	 * 在当前窗口显示下拉菜单
	 * @param popName
	 * @param x
	 * @param y
	 * @param groupId
	 * @param groupIndex
	 */
	public static void showPopover(String popName,int x,int y,int groupId,int groupIndex) {

		// The popover is not moved here: a message is posted so the view change runs on
		// WebMessageHandler's looper thread, with the PopoverVO carried as a Serializable in the
		// Bundle.
		Message msg = WebMessageHandler.getInstance().obtainMessage();
		msg.what = Constants.UPDATE_POPOVER_POSITION_MESSAGE;
		Bundle data = new Bundle();
		data.putSerializable("popoverData", new PopoverVO(popName, x, y, groupId, groupIndex));
		msg.setData(data);
		WebMessageHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 显示Toast提示
	 * @param type
	 * @param message
	 * @param duration
	 */
	public static void showToast(String type,String message,int duration) {
		// type, message and duration travel to MessageHandler in the Bundle under
		// OPEN_DIALOG_MESSAGE.
		Message msg = MessageHandler.getInstance().obtainMessage();
		msg.what = Constants.OPEN_DIALOG_MESSAGE;
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("message", message);
		data.putInt("duration", duration);
		msg.setData(data);
		MessageHandler.getInstance().sendMessage(msg);
	}

	public static void showAlert(String title,String message,String button){
		Message msg = MessageHandler.getInstance().obtainMessage();
		msg.what = Constants.ALERT_DIALOG_MEESAGE;
		Bundle data = new Bundle();
		data.putString("alert_title", title);
		data.putString("alert_message", message);
		data.putString("alert_button", button);
		msg.setData(data);
		// sendToTarget delivers to the handler the message was obtained from, here MessageHandler,
		// the same as sendMessage in the sibling methods.
		msg.sendToTarget();
	}
	
	/**
	 * 显示下拉菜单
	 * @param popName
	 * @param pageName
	 * @param title
	 * @param subtitle
	 * @param x
	 * @param y
	 * @param groupId
	 * @param groupIndex
	 * @param duration
	 * @param animatePara
	 */
	public static void showPopoverWithOptions(String popName,String pageName,String title,String subtitle,int x,int y,int groupId,int groupIndex,int duration,String animatePara) {
		Message msg = WebMessageHandler.getInstance().obtainMessage();
		msg.what = Constants.OPEN_POPOVER_MESSAGE;
		Bundle data = new Bundle();
		data.putSerializable("popoverData", new PopoverVO(popName,pageName,title,subtitle,x, y, groupId, groupIndex,duration,animatePara));
		msg.setData(data);
		WebMessageHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 判断堆栈是否合法
	 */
	public static void checkWindowStack() {
		if (windowStack.size()<=0) {
		}
	}

	/**
	 * 关闭当前窗口的弹出层
	 * @param popName
	 */
	public static void closePopover(String popName) {
		Message msg = WebMessageHandler.getInstance().obtainMessage();
		msg.what = Constants.CLOSE_POPOVER_MESSAGE;
		// The popover name travels in msg.obj rather than in a Bundle.
		msg.obj = popName;
		WebMessageHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 从子页面想当前窗口传值
	 * @param windowName
	 * @param functionName
	 * @param para
	 */
	public static void showWindowScript(String windowName,String functionName,String para) {
		Message msg = WebMessageHandler.getInstance().obtainMessage();
		Bundle data = new Bundle();
		// The parameter is stored with a javascript: prefix, the same form WebViewUtil.executeJS
		// receives elsewhere in this class.
		WindowScriptVO vo = new WindowScriptVO(windowName,functionName,"javascript:"+para);
		msg.what = Constants.EVALUATE_WINDOW_JS_MESSAGE;
		data.putSerializable("windowScript", vo);
		msg.setData(data);
		WebMessageHandler.getInstance().sendMessage(msg);
	}

	/**
	 * Url解析，处理相对路径，绝对路径
	 * 
	 * @param url
	 * @return
	 */
	public static String resolveUrl( String url) {
		if(!TextUtils.isEmpty(url)){
			//绝对路径/sdcard
			if (url.startsWith(SDCardUtil.getSDCardDir())) {
				url = "file://" + url;
			} else {
				//相对路径
				// Get path from current URL
				PageModel currentPage = getCurrentWebPage();
				String currentUrl = currentPage.getUrl();
				// 不含"../"
				if (-1 == url.indexOf("../")) {
					if (url.startsWith(File.separator)) {
						// 以www目录为根
						url = "file://" + Constants.WWW_DIRECTORY + "www" + url;
					} else {
						// 相对于当前页面所在目录
						url = currentUrl.substring(0, currentUrl.lastIndexOf(File.separator)) + (File.separator + url);
					}
				} else {
					// Url中的相对路径
					String fileName = currentUrl.substring(currentUrl.indexOf("www"));
					// Splitting on ../ makes one piece per level, so len counts the directories to
					// climb and the last piece is the remaining path.
					String[] params = url.split("\\.\\./");
					String[] paths = fileName.split(File.separator);
					int len = params.length - 1;
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < paths.length - 1 - len; i++) {
						sb.append(paths[i]).append(File.separator);
					}
					sb.append(params[params.length - 1]);
					url = "file://" + Constants.WWW_DIRECTORY + sb.toString();
				}
			}
			return url;
		}else {
			throw new IllegalArgumentException("Url参数不合法:" + url);
		}
	}

	/**
	 * 从子页面向指定页面传值
	 * @param pageName
	 * @param functionName
	 * @param para
	 */
	public static void showPopoverScript(String pageName,String functionName,String para) {
		Message msg = WebMessageHandler.getInstance().obtainMessage();
		Bundle data = new Bundle();
		PopoverScriptVO vo = new PopoverScriptVO(pageName,functionName,"javascript:"+para);
		msg.what = Constants.EVALUATE_POPOVER_JS_MESSAGE;
		data.putSerializable("popoverScript", vo);
		msg.setData(data);
		WebMessageHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 关闭模态对话框窗口
	 */
	public static void closeDialog() {
		MessageHandler.sendCloseDialogMsg();
	}

	/**
	 * 获取当前url query string
	 * 
	 * @return
	 */
	public static String getQueryString() {
		// currentUrl is stored by openWindow only on HONEYCOMB and later, so older versions always
		// get an empty string. Otherwise everything after the first ? is returned:
		// page.html?id=3&x=1 gives id=3&x=1.
		if (!TextUtils.isEmpty(currentUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (currentUrl.indexOf("?") != -1) {
				return currentUrl.substring(currentUrl.indexOf("?") + 1);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public static PageModel getCurrentWebPage() {
		PageModel currentPage = null;
		try {
			// Stack.peek throws EmptyStackException on an empty stack, and the catch turns that
			// into a null return. A name missing from pages also gives null, so callers that
			// dereference the result need a pushed window.
			currentPage = pages.get(windowStack.peek());
		} catch (Exception e) {
			LogUtil.e(TAG, "getCurrentWebPage occurs unexpected exception, " + e.getMessage());
		}
		return currentPage;
	}

	public static RelativeLayout getCurrentLayout() {
		return getCurrentWebPage().getLayout();
	}

	/**
	 * 新建Window跳转
	 * @param windowName 页面名称
	 * @param url 窗口的Url地址
	 * @param animationType 动画类型
	 * @param x X坐标
	 * @param y Y坐标
	 * @param animationDuration 动画时长
	 */
	public final void openWindow(String windowName,String url,String animationType,int x,int y,int animationDuration) {

		//防止用户重复点击过快造成webview openwindow方法多次调用
		long currentTime = System.currentTimeMillis();
		// Calls less than a second after the previous one are dropped. lastOpenTime is set after
		// every call, dropped ones included, so calls that keep coming under a second apart keep
		// being dropped.
		if (currentTime - lastOpenTime > 1000) {
			LogUtil.d(TAG,"TmbWindow open method was invoked, windowName:["+windowName+"]");
			
			// 空Url处理
			if(TextUtils.isEmpty(url)||(!windowStack.isEmpty()&&windowName.equals(windowStack.peek()))){
				// An empty url, or a name already on top, opens nothing.
				return;
			}
			//关闭模态窗口
			MessageHandler.sendCloseDialogMsg();
			
			// rootWindowName is set before the indexOf check below, so that check looks for the
			// window being opened.
			rootWindowName = windowName;
			// animationType must be a decimal integer string, or parseInt throws here before any
			// view is touched.
			PageModel willShowPage = new PageModel(windowName, url, Integer.parseInt(animationType), x, y, animationDuration);
			Constants.KEY_FLAG = 0;
			//判断url是否为绝对路径
			String absoluteUrl = url;
			// http URLs are used as given; anything else goes through resolveUrl, which needs a
			// current page.
			if(!StringUtil.isHttpUrl(url)){
				absoluteUrl = resolveUrl(url);
			}
			// The full URL, query included, is kept in currentUrl for getQueryString, while the
			// loaded URL loses its query: a.html?id=3 loads a.html.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				//保留url参数，wgt页面传值时使用
				currentUrl = absoluteUrl;
				if (!TextUtils.isEmpty(absoluteUrl) && absoluteUrl.indexOf("?") != -1) {
					//截取url
					absoluteUrl = absoluteUrl.substring(0, absoluteUrl.indexOf("?"));
				}
			}
			willShowPage.setUrl(absoluteUrl);
			LogUtil.d(TAG, "Window Absolute URL：["+absoluteUrl+"]");
			
			// A current page must exist here. The covered page keeps its layout in containerLayout
			// and has JavaScript turned off; popWindow turns it back on when the page returns to
			// the top.
			this.containerLayout = getCurrentWebPage().getLayout();
			// 打开新窗口前禁用当前页面的JS
			getCurrentWebPage().getWebView().getSettings().setJavaScriptEnabled(false);
			// 如果当前堆栈已经存在同名页面，则先清理堆栈
			if(windowStack.indexOf(rootWindowName)!=-1){
				// Reopening a name already in the stack first pops everything from the top down
				// through that name, so the new page replaces it rather than appearing twice.
				clearWindowsToRoot();
			}
			// 跳转新页面
			WebView windowWebView = new WebView(context);
			// Remote pages show at once with a plain client. Local pages start GONE, and
			// AnimatedWebViewClient reveals them with the move-in animation when loading ends.
			windowWebView.setVisibility(StringUtil.isHttpUrl(url)?View.VISIBLE:View.GONE);
			WebViewUtil.propertySetting(windowWebView,StringUtil.isHttpUrl(url)?new DefaultWebViewClient():new AnimatedWebViewClient(this, animationType, animationDuration));
			WebViewUtil.addJavascriptInterface(windowWebView,context);
			
			windowWebView.loadUrl(absoluteUrl);
			if(windowWebView.getParent()!=null){
				RelativeLayout parent = (RelativeLayout) windowWebView.getParent();
				parent.removeView(windowWebView);
			}
			//windowWebView放在新的全屏RelativeLayout中
			RelativeLayout windowLayout = new RelativeLayout(context);
			//WebView全屏显示
			windowLayout.addView(windowWebView, Constants.RELATIVE_FULL_SCREEN_PARAMS);

			willShowPage.setWebView(windowWebView);
			willShowPage.setLayout(windowLayout);
			//加载网络页面时直接移除当前布局
			if(StringUtil.isHttpUrl(url)){
				// Only for http pages is the previous layout detached; for local pages it stays
				// under the new layout in rootLayout.
				MDMActivity.rootLayout.removeView(this.containerLayout);
			}
			
			//新页面加入窗口栈
			MDMActivity.rootLayout.addView(windowLayout, Constants.LINEAR_FULL_SCREEN_PARAMS);
			// Both the map entry and the push are needed, because the current page is looked up as
			// pages.get(windowStack.peek()).
			pages.put(rootWindowName, willShowPage);
			windowStack.push(rootWindowName);
			LogUtil.d(TAG, "Current Window Stack:" + windowStack);
		}
		lastOpenTime=currentTime;
	}

	/**
	 * 多次跳转情况需要清理堆栈中的WebView对象
	 */
	private static void clearWindowsToRoot() {
		// Works from the top down: each entry is popped and removed from pages, up to and
		// including the one equal to rootWindowName. With [root, A, B] and rootWindowName A, B is
		// popped, then A, leaving [root].
		for (int i = windowStack.size()-1; i >=0; i--) {
			if(rootWindowName.equals(windowStack.get(i))){
				pages.remove(windowStack.peek());
				windowStack.pop();
				break;
			}else {
				pages.remove(windowStack.get(i));
				windowStack.pop();
			}
		}
	}

	/**
	 * Window的后退，如果后退页面为根，需要整体退出
	 */
	public final void navigateBack() {
		LogUtil.d(TAG, "Current Window stack: " +windowStack);
		// 后退处理，如果只剩余rootWindow，需要退出程序
		if(windowStack.size()<=1){
			MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
		}else {
			String windowName = windowStack.lastElement();
			popWindow(windowName);
		}
	}

	/**
	 * 退出程序
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				context.getString(ResourcesUtil.getStringResIndentifier("exit_dialog")));
		builder.setPositiveButton(context.getString(ResourcesUtil.getStringResIndentifier("exit_dialog_ok")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// finish runs only when context is an Activity; the cancel button just closes the
				// dialog.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}).setNegativeButton(context.getString(ResourcesUtil.getStringResIndentifier("exit_dialog_cancel")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * 跳转指定页面，页面名称对应与栈索引
	 * 
	 * @param windowName
	 */
	public final void navigateBackTo(String windowName) {
		LogUtil.d(TAG, "Before Back:" + windowStack);
		// 跳转到根目录，应该退出程序
		if (TextUtils.isEmpty(windowName)) {
			showExitDialog();
		} else {
			LogUtil.d(TAG, "windowName:" + windowName);
			popWindow(windowName);
		}
	}

	/**
	 * 弹出堆栈直到指定窗口，并重新显示新的栈顶窗口
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void popWindow(String windowName) {
		// Nothing happens for an empty name, a name not in the stack, or a stack of one, so the
		// last window is never popped.
		if(!TextUtils.isEmpty(windowName) && windowStack.indexOf(windowName) != -1 && windowStack.size() > 1){
			LogUtil.d(TAG, "Pop of the stack：" + windowName);
			RelativeLayout topLayout = getCurrentWebPage().getLayout();
			MDMActivity.rootLayout.removeView(topLayout);
			int len ;
			try {
				// len is the number of entries above windowName. Going back to A in [root, A, B,
				// C] gives 4 - 1 - 1 = 2, popping C and B. Naming the top itself gives 0, which is
				// raised to 1 so one window is popped.
				len = windowStack.size() - windowStack.indexOf(windowName) - 1;
				if(len==0){
					len=1;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "reload window name:" + windowName + "occurs exceptions:" + e.toString());
				return;
			}
			for (int i = 0; i < len; i++) {
				windowStack.pop();
			}
			
			LogUtil.d(TAG, "After Pop, stack window:" + windowStack);
			// The new top becomes rootWindowName. Its page gets JavaScript re-enabled after
			// openWindow disabled it, KEY_FLAG reset and its onResume function called.
			rootWindowName = windowStack.peek();
			// 将之前的WebView重新载入到容器中
			RelativeLayout layout = getCurrentWebPage().getLayout();
			getCurrentWebPage().getWebView().getSettings().setJavaScriptEnabled(true);
			Constants.KEY_FLAG = 0;
			WebViewUtil.executeJS("javascript:onResume()", getCurrentWebPage().getWebView());
			// The layout is detached from any current parent first, since addView throws for a
			// child that already has a parent; adding it last puts it on top.
			if(layout!=null&&layout.getParent()!=null){
				RelativeLayout view = (RelativeLayout) layout.getParent();
				view.removeView(layout);
			}
			MDMActivity.rootLayout.addView(layout);
		}	
	}

	/**
	 * 获取当前窗口的WebView
	 */
	public static WebView getCurrentWebView() {
		return getCurrentWebPage().getWebView();
	}

	/**
	 * 初始化动画集合
	 */
	public final void initAnimation() {
		// Must run before the add and set animation methods, which use animationSet without a null
		// check. Each call starts a fresh empty set of 250 ms with no repeats, and true makes the
		// children share one interpolator.
		animationSet = new AnimationSet(true);
		animationSet.setDuration(250L);
		animationSet.setRepeatCount(0);
	}

	/**
	 * 添加缩放动画
	 * 
	 * @param toX
	 * @param toY
	 */
	public final void addScaleAnimation(float toX, float toY) {
		// Scales from full size to the given factors, e.g. 0.5 and 0.5 shrinks to half.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, toX, 1.0f,
				toY);
		animationSet.addAnimation(scaleAnimation);
	}

	public final void addAlphaAnimation(float alpha) {
		animationSet.addAnimation(new AlphaAnimation(1.0f, alpha));
	}

	public final void addRotateAnimation(float angle, float pivotX, float pivotY) {
		// Rotates from 0 to angle degrees around the pivot point given in absolute pixels.
		animationSet.addAnimation(new RotateAnimation(0, angle, pivotX, pivotY));
	}

	public final void setAnimationRepeat(int repeatCount) {
		animationSet.setRepeatCount(repeatCount);
	}

	public final void setAnimationOffset(long timeOffset) {
		animationSet.setStartOffset(timeOffset);
	}

	private WebView primaryWebView;
	private WebView secondaryWebView;
	
	/**
	 * 显示对应的WebView
	 * 
	 * @param winId
	 */
	public final void showWebView(String winId) {
		
		// winId 1 shows the header WebView and 2 the footer; createWebView must have built that id
		// first. Any other id only fires the Onshow event.
		if ("1".equals(winId)) {
			primaryWebView.setVisibility(View.VISIBLE);
		}
		if ("2".equals(winId)) {
			secondaryWebView.setVisibility(View.VISIBLE);
		}
		
		// 调用页面onshow事件
		WebViewUtil.executeJS("javascript:window."+Constants.OBJECT_PREFIX+"Onshow(" + winId + ")", webView);
	}

	/**
	 * 设置下拉区域背景色
	 * 
	 * @param containerId
	 *            0 顶部 1 底部
	 */
	public final void setPullBackground(String containerId, String pullColor) {
		ViewParent parent = webView.getParent();
		// Acts only when webView sits inside a PullToRefreshWebView: 0 enables pulling down and
		// colours the header, 1 enables pulling up and colours the footer.
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			if ("0".equals(containerId)) {
				pullToRefreshView.downEnabled = true;
				// The colour is applied only if it contains #, after normalizeColor prepares it
				// for Color.parseColor; the enable flag is set either way.
				if (pullToRefreshView.headerLayout != null && !TextUtils.isEmpty(pullColor) && pullColor.indexOf("#") != -1) {
					pullToRefreshView.headerLayout.setBackgroundColor(Color
							.parseColor(PullToRefreshBase.normalizeColor(pullColor)));
				}
			} else if ("1".equals(containerId)) {
				pullToRefreshView.upEnabled = true;
				if (pullToRefreshView.footerLayout != null && !TextUtils.isEmpty(pullColor) && pullColor.indexOf("#") != -1) {
					pullToRefreshView.footerLayout.setBackgroundColor(Color
							.parseColor(PullToRefreshBase.normalizeColor(pullColor)));
				}
			}
		}
	}

	/**
	 * 播放PullView 动画效果
	 */
	public final void startPullAnimation() {
		ViewParent parent = webView.getParent();
		// Returns silently without a pull view or before initAnimation has run; the whole pull
		// view, not just the WebView, is animated.
		if (parent instanceof PullToRefreshWebView && animationSet != null) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			pullToRefreshView.startAnimation(animationSet);
		}
	}

	/**
	 * 创建并加载顶部或底部WebView
	 * 
	 * @param winId
	 *            1 顶部 2 底部
	 */
	@SuppressWarnings("deprecation")
	public final void createWebView(String winId, String url, String bodyContent,int fixedOn) {
		// Nothing happens without a current page. winId 1 builds a transparent header WebView, and
		// 2 a footer.
		if (getCurrentWebPage() != null) {
			if ("1".equals(winId)) {
				primaryWebView = new WebView(context);
				primaryWebView.setBackgroundColor(Color.TRANSPARENT);
			} else if ("2".equals(winId)) {
				secondaryWebView = new WebView(context);
				secondaryWebView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			WebViewUtil.propertySetting("1".equals(winId)?primaryWebView:secondaryWebView, new OnloadWebViewClient(this, winId));
			
			WebViewUtil.addJavascriptInterface("1".equals(winId)?primaryWebView:secondaryWebView, context);
			
			// fixedOn is the bar height in pixels, the width fills the parent, and the bar is
			// pinned to the top for 1 and the bottom for 2.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, fixedOn);
			layoutParams.addRule("1".equals(winId) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			
			url = resolveUrl(url);
			String relativeUrl = url.substring(("file://"+Constants.WWW_DIRECTORY).length());
			StringBuilder retValue = new StringBuilder();
			// 读取页面内容，并追加传入的内容
			if(Constants.WWW_DIRECTORY.equals("/android_asset/")){
				retValue.append(FileUtils.getFromAssets(relativeUrl,context));
			}else {
				retValue.append(FileUtils.getFromSDcard(Constants.WWW_DIRECTORY+relativeUrl));
			}
			// The file's text is used as the start of the document, and bodyContent plus the
			// closing body and html tags are appended to it.
			retValue.append(bodyContent);
			retValue.append("</body>");
			retValue.append("</html>");
			String data = retValue.toString();
			// 只在根窗口上显示
			if (rootWindowName.equals(getCurrentWebPage().getWindowName())) {
				if ("1".equals(winId)) {
					// The base URL is the page's directory with a trailing slash, so relative
					// links in the inline HTML resolve as they would from the original file.
					primaryWebView.loadDataWithBaseURL(url.substring(0,url.lastIndexOf("/")+1), data, "text/html", "UTF-8", null);
					getCurrentWebPage().getLayout().addView(primaryWebView, layoutParams);
					getCurrentWebPage().setPrimaryWebView(primaryWebView);
				} else if ("2".equals(winId)) {
					secondaryWebView.loadDataWithBaseURL(url.substring(0,url.lastIndexOf("/")+1), data, "text/html", "UTF-8", null);
					getCurrentWebPage().getLayout().addView(secondaryWebView, layoutParams);
					getCurrentWebPage().setSecondaryWebView(secondaryWebView);
				}
				pages.put(windowStack.lastElement(), getCurrentWebPage());
			}
		}
	}

	/**
	 * show List对话框
	 * 
	 * @param title
	 */
	public final void showListDialog(final String title, String cancelLabel, String[] items) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped item's index is posted as ACTION_SHEET_CALLBACK; the cancel button
				// closes the dialog with no callback.
				MessageHandler.sendMessage(MessageHandler.ACTION_SHEET_CALLBACK, which);
				dialog.cancel();
			}
			
		})
		.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
			
		})
				.create().show();
	}

	/**
	 * showConfirm 对话框
	 */
	public final void showConfirmDialog(String title, String message, String[] buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		// A null buttons array shows nothing. The first label reports 0 and the second 1 through
		// MODAL_DIALOG_CALLBACK, and labels after the second are ignored.
		if (buttons != null) {
			builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MessageHandler.sendMessage(MessageHandler.MODAL_DIALOG_CALLBACK, 0);
					dialog.cancel();
				}

			});
			if (1 == buttons.length) {
				builder.show();
			} else {
				builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageHandler.sendMessage(MessageHandler.MODAL_DIALOG_CALLBACK, 1);
						dialog.cancel();
					}
				}).create().show();
			}
		}
	}

	public final void setAnimationFill(int index) {
		// Takes effect only once the repeat count is above 0. index 1 holds the first frame before
		// the start; any other value holds the last frame after the end.
		if (animationSet.getRepeatCount() > 0) {
			// During repetition of animationSet play
			if (1 == index) {
				// Before animation starts
				animationSet.setFillBefore(true);
			} else {
				// After animation finished
				animationSet.setFillAfter(true);
			}
		}
	}

	public final void addTranslateAnimation(int targetX, int targetY) {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView && animationSet != null) {
			// a TranslateAnimation's values are offsets from where the popover stands
			TranslateAnimation translateAnimation = new TranslateAnimation(0, targetX, 0, targetY);
			animationSet.addAnimation(translateAnimation);
		}
	}

	public final void setAnimationDuration(long duration) {
		// negative durations are ignored
		if (duration >= 0) {
			animationSet.setDuration(duration);
		}
	}

	public final void setRefreshFlags(String type, String enabled) {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			// type 0 is the header and 1 the footer; only enabled equal to 1 changes anything, and
			// these flags are never cleared here.
			if ("0".equals(type) && "1".equals(enabled)) {
				// Top
				pullToRefreshView.isCallbackHeaderEnabled = true;
				pullToRefreshView.tipEnabled = true;
			} else if ("1".equals(type) && "1".equals(enabled)) {
				// Buttom
				pullToRefreshView.isCallbackFooterEnabled = true;
				pullToRefreshView.tipEnabled = true;
			}
		}
	}

	public final void clearPullFlags(String type) {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			// Turns pulling off for one side, undoing the flag setPullBackground set; other types
			// are ignored.
			if ("0".equals(type)) {
				pullToRefreshView.downEnabled = false;
			} else if ("1".equals(type)) {
				pullToRefreshView.upEnabled = false;
			}
		}
	}

	public final void bringPullViewToFront() {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			pullToRefreshView.bringToFront();
		}
	}

	public final void setBounceParams(String type, String jsonConfig) {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			try {
				// All five keys are required. A missing one makes getString throw JSONException,
				// which is logged, and every label stays unchanged because no assignment has run
				// yet.
				JSONObject jsonObject = new JSONObject(jsonConfig);
				String textColor = jsonObject.getString("textColor");
				String textCaption = jsonObject.getString("levelText");
				String textCaptionPull = jsonObject.getString("pullToReloadText");
				String textCaptionPullUp = jsonObject.getString("releaseToReloadText");
				String textCaptionLoading = jsonObject.getString("loadingText");
				if ("0".equals(type)) {
					// Header
					pullToRefreshView.headerLayout.levelLabel = textCaption;
					pullToRefreshView.headerLayout.pullLabel = textCaptionPull;
					pullToRefreshView.headerLayout.releaseLabel = textCaptionPullUp;
					pullToRefreshView.headerLayout.refreshingLabel = textCaptionLoading;
					if (!TextUtils.isEmpty(textColor) && pullToRefreshView.headerLayout != null
							&& textColor.indexOf("#") != -1) {
						pullToRefreshView.headerLayout.captionView.setTextColor(Color.parseColor(PullToRefreshBase
								.normalizeColor(textColor)));
						pullToRefreshView.headerLayout.levelView.setTextColor(Color.parseColor(PullToRefreshBase
								.normalizeColor(textColor)));
					}
				} else if ("1".equals(type)) {
					// Footer
					pullToRefreshView.footerLayout.levelLabel = textCaption;
					pullToRefreshView.footerLayout.pullLabel = textCaptionPull;
					pullToRefreshView.footerLayout.releaseLabel = textCaptionPullUp;
					pullToRefreshView.footerLayout.refreshingLabel = textCaptionLoading;
					if (!TextUtils.isEmpty(textColor) && pullToRefreshView.footerLayout != null
							&& textColor.indexOf("#") != -1) {
						pullToRefreshView.footerLayout.captionView.setTextColor(Color.parseColor(PullToRefreshBase
								.normalizeColor(textColor)));
						pullToRefreshView.footerLayout.levelView.setTextColor(Color.parseColor(PullToRefreshBase
								.normalizeColor(textColor)));
					}
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "setBounceParams occurs errors:" + e.toString());
			}
		}
	}

	/**
	 * 处理返回键事件
	 * 
	 * @param winId
	 */
	public final void handleBackPress(String winId) {

		// With more than one window, the top is popped. At the root, an empty winId shows the exit
		// dialog, while any other winId closes through CLOSE_MDM_MESSAGE without asking.
		if (windowStack.size() > 1) {
			navigateBack();
		} else if (TextUtils.isEmpty(winId)) {
			// 只剩根窗口，提示退出程序
			showExitDialog();
		} else {
			MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
		}

	}

	/**
	 * focus刷新页面
	 */
	public final void setRefreshEnabled(String isRefresh) {
		// Only 1 has an effect; other values leave focusRefresh as it was.
		if ("1".equals(isRefresh)) {
			ViewParent refreshView = webView.getParent();
			if (refreshView instanceof PullToRefreshWebView) {
				((PullToRefreshWebView) refreshView).focusRefresh = true;
			}
		}
	}

	/**
	 * 设置PullRefreshView的状态
	 */
	public final void setPullRefreshState(String winId) {
		ViewParent parent = webView.getParent();
		if (parent instanceof PullToRefreshWebView) {
			PullToRefreshWebView pullToRefreshView = (PullToRefreshWebView) parent;
			// The winId string is passed unchanged to PullToRefreshWebView.setRefreshState.
			pullToRefreshView.setRefreshState(winId);
		}
	}
}
