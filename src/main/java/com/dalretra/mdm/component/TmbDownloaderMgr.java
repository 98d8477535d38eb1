/*
 * Manages file downloads driven from a web page: createDownloader registers a DownloadAsyncTask
 * under an opCode and reports back to the current WebView through JavaScript, download then starts
 * that task, and closeDownloader or clearTask cancel it. On cmnet or cmwap networks, files of 1 MB
 * or more need the user's confirmation first. Both task maps are static, so every instance shares
 * them, and download does nothing for an opCode that createDownloader has not registered.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dalretra.mdm.download.DownloadAsyncTask;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DialogUtil;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.ResourcesUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class TmbDownloaderMgr {
	public static final String TAG = "Download";
	public static final int DEFAULT_FILE_SIZE = 1024 * 1024;	//1M
	
	private Context context = null;

	/**
	 * Tasks by opCode; a later createDownloader with the same opCode replaces the entry without
	 * cancelling the earlier task.
	 */
	private static Map<Integer, DownloadAsyncTask> taskMap = new HashMap<Integer, DownloadAsyncTask>();
	
	/**
	 * Tasks by download URL, filled in executeDownload so clearTask can find a task from its URL
	 * alone; entries are never removed here.
	 */
	private static Map<String, DownloadAsyncTask> urlTaskMap = new HashMap<String, DownloadAsyncTask>();

	public TmbDownloaderMgr(Context context) {
		this.context = context;
	}

	public void createDownloader(final int opCode) {
		// Only MEDIA_UNMOUNTED is refused; other states go on to the network check.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(context, "SD卡不存在！无法完成下载操作!",
					Toast.LENGTH_LONG).show();
		} else if (!NetUtils.isNetworkAvailable(context)) {
			DialogUtil.getDialog(
					ResourcesUtil.getStringResIndentifier("network_error"),
					ResourcesUtil.getStringResIndentifier("exit_dialog_ok"),
					context).show();
		} else {
			taskMap.put(opCode, new DownloadAsyncTask(context, WindowStack.getCurrentWebView()));

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Tells the page the downloader for this opCode exists, with the fixed
					// arguments 2 and '0'; it runs on the UI thread because WebView calls must
					// happen there.
					final String js = Constants.JS_OBJECT_PREFIX
							+ "DownloaderMgr.cbCreateDownloader('" + opCode
							+ "',2,'0')";
					WindowStack.getCurrentWebView().loadUrl(js);
				}
			});
		}
	}

	public void closeDownloader(int opCode) {

		DownloadAsyncTask task = taskMap.get(opCode);
		if (task != null) {
			task.cancel(true);
		}

	}

	/**
	 * 执行下载操作
	 * 
	 * @param opCode
	 *            操作码
	 * @param inDLUrl
	 *            文件的下载地址
	 * @param inSavePath
	 *            文件的保存地址
	 * @param inMode
	 *            文件的保存模式
	 */
	public void download(final int opCode, final String inDLUrl,
			final String inSavePath, final int inMode) {
		// Stays 0 if the connection fails, and getContentLength gives -1 when the length is
		// unknown; both are below the threshold, so the download starts without asking.
		int fileLength = 0;
		try{
			URL url = new URL(inDLUrl);
			// Opens a connection on the calling thread only to read the Content-Length header.
			URLConnection conn = url.openConnection();
			fileLength = conn.getContentLength();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Example: a 1048576-byte file on cmnet or cmwap prompts the user; the same file on any
		// other network state, or a 1048575-byte file, downloads at once.
		if(fileLength >= DEFAULT_FILE_SIZE){
			if("cmnet".equals(NetUtils.getNetState(context)) || "cmwap".equals(NetUtils.getNetState(context))){
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("提示");
				dialog.setMessage("当前网络为移动网络，继续下载可能会产生较多流量费，确认继续下载?");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtil.d(TAG, "移动网络环境下下载继续");
						executeDownload(opCode, inDLUrl, inSavePath, inMode);
					}
				});
				// Cancelling only dismisses the dialog; the task stays PENDING in taskMap, so a
				// later download call with the same opCode can still start it.
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtil.d(TAG, "移动网络环境下下载已经取消");
					}
				});
				dialog.show();
			} else {
				executeDownload(opCode, inDLUrl, inSavePath, inMode);
			}
		} else {
			executeDownload(opCode, inDLUrl, inSavePath, inMode);
		}

	}
	/**
	 * 执行下载操作
	 * 
	 * @param opCode
	 *            操作码
	 * @param inDLUrl
	 *            文件的下载地址
	 * @param inSavePath
	 *            文件的保存地址
	 * @param inMode
	 *            文件的保存模式
	 */
	private void executeDownload(int opCode,String inDLUrl,String inSavePath,int inMode){
		DownloadAsyncTask task = taskMap.get(opCode);
		// Recorded even when task is null, in which case clearTask later finds nothing to cancel.
		urlTaskMap.put(inDLUrl, task);
		// a task runs once; a new download needs a new createDownloader
		if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
			// The task receives its arguments in this order: URL, save path, mode, opCode.
			task.execute(new String[] { inDLUrl, inSavePath,
					String.valueOf(inMode), String.valueOf(opCode) });
		}
		
	}

	public void clearTask(String inUrl){
		DownloadAsyncTask task = urlTaskMap.get(inUrl);
		if(task != null){
			task.deletePosition(inUrl);
			task.cancel(true);
		}
	}

}
