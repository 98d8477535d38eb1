/*
 * Keeps one UploadTask per uploaderid in taskMap. A page calls createUploader first, may then set
 * texts with uploadToast, then calls uploadFile, and can cancel with closeUploader. createUploader
 * reports back through UploaderMgr.cbCreateUploader(id,2,0). With no network, both createUploader
 * and uploadFile silently do nothing, and the page gets no reply.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.upload.UploadTask;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 文件上传
 * 
 * 
 */
public class UploaderMgrCallback extends BaseCallback {
	/**
	 * The map is keyed by the autoboxed int id. Calling createUploader again with the same id
	 * replaces the older task without cancelling it.
	 */
	private Map taskMap = new HashMap();

	public UploaderMgrCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 创建文件上传线程 uploaderid
	 */
	public void createUploader(int uploaderid, String serverUrl) {
		if (NetUtils.isNetworkAvailable(context)) {
			UploadTask uploadTask = new UploadTask(context, uploaderid,
					serverUrl, currentWebView);
			taskMap.put(uploaderid, uploadTask);
			String javascript = Constants.JS_OBJECT_PREFIX
					+ "UploaderMgr.cbCreateUploader(" + uploaderid + ",2,0)";
			WebViewUtil.executeJS(javascript, currentWebView);
		}
	}

	/**
	 * 上传文件
	 */
	public void uploadFile(int uploaderid, String filePath, String inputName,
			String fileName) {
		if (NetUtils.isNetworkAvailable(context)) {
			// An id that was never created, for example because createUploader ran with no
			// network, is ignored.
			UploadTask uploadTask = (UploadTask) taskMap.get(uploaderid);
			if (uploadTask != null) {
				// As TmbUploaderMgr: createUploader(id, server url), uploadFile(id, file path, input name, -)
				uploadTask.setInputName(inputName);
				uploadTask.setPath(filePath);
				uploadTask.execute(new HttpResponse[0]);
			}
		}
	}

	/**
	 * 设置上传线程描述和标题
	 */
	public void uploadToast(int uploaderid, String desc, String title) {
		UploadTask uploadTask = (UploadTask) taskMap.get(uploaderid);
		if (uploadTask != null) {
			uploadTask.setUploadMessage(desc);
			uploadTask.setUploadTitle(title);
		}
	}

	/**
	 * 关闭上传线程
	 */
	public void closeUploader(String uploaderid) {
		// Integer.valueOf throws NumberFormatException for text that is not a number, such as ""
		// or "a1".
		int id = Integer.valueOf(uploaderid).intValue();
		closeUploader(id);
	}

	/**
	 * 关闭上传线程
	 */
	public void closeUploader(int uploaderid) {
		// The task stays in taskMap after it is cancelled, so later calls with the same id still
		// find it.
		UploadTask uploadTask = (UploadTask) taskMap.get(uploaderid);
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
	}
}
