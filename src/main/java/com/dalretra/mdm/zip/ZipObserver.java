/*
 * Starts an unzip and reports its result to JavaScript in the given WebView. When the unzipper
 * notifies this observer, it first cancels the unzipper's background task if that task is still
 * running. unzipFile must be called first, because that is where this observer is registered. The
 * notification data is read as a Boolean success flag.
 */
package com.dalretra.mdm.zip;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.util.Observable;
import java.util.Observer;

public class ZipObserver implements Observer {
	public static final String TAG = "Zip";

	private Context context;
	private WebView currentWebView;
	/**
	 * Null until unzipFile runs; update checks for that.
	 */
	private UnZipper unzipper;

	public ZipObserver(Context context, WebView currentWebView) {
		super();
		this.context = context;
		this.currentWebView = currentWebView;
	}

	@Override
	public void update(Observable observable, Object data) {
		LogUtil.d(TAG, "解压文件完成!");
		// 关闭异步任务
		if (unzipper != null && unzipper.task != null
				&& !unzipper.task.isCancelled()) {
			unzipper.task.cancel(true);
		}
		// 执行回调函数
		String jsCode = Constants.JS_OBJECT_PREFIX + "Widget.cbInstallWidget("
				+ "0,2,"
				+ ((Boolean) data ? 0 : 1)// 解压文件失败,统一回调1（失败）
				+ ",'','')";
		// The callback's third argument is 0 when data is true and 1 otherwise, so a success runs
		// Widget.cbInstallWidget(0,2,0,'','') after the JS object prefix.
		WebViewUtil.executeJS(jsCode, currentWebView);

	}

	/***
	 * 解压跟入口文件到指定位置，并回调函数
	 * 
	 * @param srcPath
	 * @param unzipLocation
	 */
	public void unzipFile(String srcPath, String unzipLocation) {
		// 解压文件
		unzipper = new UnZipper(context, srcPath, unzipLocation);
		// Registers this observer before unzip runs, so the completion notice reaches update.
		unzipper.addObserver(this);
		unzipper.unzip();
	}
}
