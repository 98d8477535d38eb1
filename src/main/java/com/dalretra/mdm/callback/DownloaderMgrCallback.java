/*
 * Lets a page create, start, stop and clear file downloads, each backed by a DownloadTask.
 * createDownloader stores a new task in the static taskMap under the page's callback position.
 * download checks the file size, asks for confirmation on a cmnet or cmwap network for large
 * files, and then executeDownload runs the task. executeDownload also records the task in
 * urlTaskMap by URL, so clearTask can find it. createDownloader must come before download with the
 * same position, and both maps are shared by all instances.
 */
package com.dalretra.mdm.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalretra.mdm.download2.DownloadTask;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DialogUtil;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 该JavaScript接口对象可以从JavaScript访问，能处理JavaScript端传过来的相应API调用请求。其中保存了Context和webview，作为接口与JavaScript之间的传递桥梁。但接口具体业务逻辑不在其中处理。该类中包含的方法供JavaScript端调用及回调使用。
 */
public class DownloaderMgrCallback extends BaseCallback {
	/**
	 * 1024 * 1024 = 1,048,576 bytes; files at least this large may trigger the mobile-network
	 * prompt.
	 */
	final public static int DEFAULT_FILE_SIZE = 1024 * 1024;
	static final String TAG = DownloaderMgrCallback.class.getSimpleName();
	/**
	 * Maps callback position to its DownloadTask; static, so it outlives any single instance.
	 */
	private static Map taskMap = new HashMap();
	/**
	 * Maps download URL to the task that last handled it; used by clearTask.
	 */
	private static Map urlTaskMap = new HashMap();

	public DownloaderMgrCallback(Context context, WebView webview) {
		super(context, webview);
	}

	// 创建下载器，页面内实例名称，具体启动下载的任务实例
	public void createDownloader(int callBackPosition) {
		// 如果下载过程中手机SD卡未加载则提示用户无法完成下载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(context, "SD卡不存在！无法完成下载操作!", Toast.LENGTH_LONG).show();
		} else {
			// 当前没有网络则提示用户网络出错
			if (!NetUtils.isNetworkAvailable(context)) {
				AlertDialog.Builder dialog = DialogUtil.getDialog(
						ResourcesUtil.getStringResIndentifier("network_error"),
						ResourcesUtil
								.getStringResIndentifier("exit_dialog_ok"),
						context);
				dialog.show();
			} else {
				DownloadTask downloadTask = new DownloadTask(context,
						currentWebView);
				// 将任务存储到taskMap中
				taskMap.put(callBackPosition, downloadTask);
				// Reports the new downloader back to the page with the fixed arguments 2 and '0'.
				WebViewUtil
						.executeJS(Constants.JS_OBJECT_PREFIX
								+ "DownloaderMgr.cbCreateDownloader('"
								+ callBackPosition + "',2,'0')", currentWebView);
			}
		}
	}

	// 开始下载，源文件地址，保存文件路径，下载模式
	public void download(final int callbackPosition, final String url,
			final String filepath, final int goon) {
		// getContentLength gives -1 when the size is unknown, and any exception leaves 0. Both
		// fall below the threshold, so the download starts without a prompt.
		int length = 0;
		try {
			URL tempUrl = new URL(url);
			URLConnection conn = tempUrl.openConnection();
			length = conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a 2,000,000-byte file on "cmnet" shows the dialog, while a 500,000-byte
		// file starts at once.
		if (length >= DEFAULT_FILE_SIZE) {
			if ("cmnet".equals(NetUtils.getNetState(context))
					|| "cmwap".equals(NetUtils.getNetState(context))) {
				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
						context);
				mAlertDialog.setTitle("提示");
				mAlertDialog
						.setMessage("当前网络为移动网络，继续下载可能会产生较多流量费，确认继续下载?");
				mAlertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								LogUtil.d(TAG, "移动网络环境下下载继续");
								executeDownload(callbackPosition, url, filepath,
										goon);
							}

						});
				// Cancel only dismisses the dialog; the page gets no callback from this path.
				mAlertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								LogUtil.d(TAG, "移动网络环境下下载已经取消");
							}
						});
				mAlertDialog.show();
			} else {
				executeDownload(callbackPosition, url, filepath, goon);
			}
		} else {
			executeDownload(callbackPosition, url, filepath, goon);
		}
	}

	final void executeDownload(int callbackPosition, String url,
			String filepath, int goon) {
		// The URL is recorded before the check, so it maps to the task even when the task is
		// missing or already used. The PENDING check avoids running an AsyncTask a second time,
		// which it does not allow; goon and the position are passed as strings.
		DownloadTask downloadTask = (DownloadTask) taskMap
				.get(callbackPosition);
		// urlTaskMap绑定下载task
		urlTaskMap.put(url, downloadTask);
		// 当前判断任务是否存在且尚未执行（任务只能执行一次，再次下载需重新createDownloader）
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.PENDING) {
			// 执行任务并将任务传入所需参数
			downloadTask.execute(url, filepath, String.valueOf(goon),
					String.valueOf(callbackPosition));
		}
	}

	/**
	 * 结束下载
	 * 
	 * @param callbackPosition
	 */
	public void closeDownloader(int callbackPosition) {
		// Cancelling with true may interrupt the running task; the task stays in taskMap but
		// cannot be started again.
		DownloadTask downloadTask = (DownloadTask) taskMap.get(callbackPosition);
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * 按照下载URL删除下载记录并取消下载任务
	 * 
	 * @param url
	 */
	public void clearTask(String url) {
		// Removes the stored record for this URL before cancelling the task.
		DownloadTask downloadTask = (DownloadTask) urlTaskMap.get(url);
		if (downloadTask != null) {
			downloadTask.deleteRecord(url);
			downloadTask.cancel(true);
		}
	}

}
