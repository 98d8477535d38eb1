/*
 * Keeps upload tasks keyed by an op code the page chooses and drives them step by step.
 * createUploader makes and stores a task for the current web view and tells the page. uploadToast
 * and uploadFile then look the task up by the same code, so they do nothing for a code that was
 * never created. closeUploader cancels a task but leaves it in the map.
 */
package com.dalretra.mdm.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.mdm.exception.MDMException;
import com.dalretra.mdm.upload.UploadTask;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传任务管理
 */
public class TmbUploaderMgr {
	public static final String TAG = "TmbUploader";
	/** 最大支持的文件大小 */
	public static final long supportedSize = 1024000;

	private Context context;
	/** 上传任务Map */
	private Map<Integer, UploadTask> taskMap = new HashMap<Integer, UploadTask>();

	public TmbUploaderMgr(Context context) {
		this.context = context;
	}

	/**
	 * 创建上传任务
	 * 
	 * @param inOpCode
	 * @param inTargetAddress
	 */
	public void createUploader(int inOpCode, String inTargetAddress) {
		if (!NetUtils.isNetworkAvailable(context)) {
			// Fails before any task is made when there is no network, so the page gets no create
			// callback.
			throw new MDMException("404");
		}
		UploadTask task = new UploadTask(context, inOpCode, inTargetAddress,
				WindowStack.getCurrentWebView());
		// A second create with the same op code replaces the stored task without cancelling the
		// first.
		taskMap.put(inOpCode, task);

		String uploadJavascript = Constants.JS_OBJECT_PREFIX + "UploaderMgr.cbCreateUploader(" + inOpCode + ",2,0)";
		WebViewUtil.executeJS(uploadJavascript);
	}

	/**
	 * 关闭指定opCode的上传任务
	 * 
	 * @param inOpCode
	 */
	public void closeUploader(int inOpCode) {
		UploadTask task = taskMap.get(inOpCode);
		if (task != null)
			task.cancel(true);
	}

	/**
	 * 启动上传任务
	 * 
	 * @param inOpCode
	 * @param inFilePath
	 *            本地文件路径
	 * @param inInputName
	 *            文件参数名
	 * @param inCompress
	 *            未使用
	 */
	public void uploadFile(int inOpCode, String inFilePath, String inInputName, String inCompress) {
		if (!NetUtils.isNetworkAvailable(context)) {
			throw new MDMException("404");
		}
		UploadTask task = taskMap.get(inOpCode);

		// An unknown op code is ignored without notice; inCompress is never read.
		if (task != null) {
			task.setInputName(inInputName);
			task.setPath(inFilePath);
			task.execute();
		}
	}

	/**
	 * 设置Toast显示的内容和提示语
	 * 
	 * @param opCode
	 * @param message
	 * @param title
	 */
	public void uploadToast(int opCode, String message, String title) {
		UploadTask task = taskMap.get(opCode);
		// Unknown op codes are ignored.
		if (task != null) {
			task.setUploadTitle(title);
			task.setUploadMessage(message);
		}
	}

	/**
	 * 提示文件大小超过上传最大文件
	 */
	public void fileSizeAlert() {
		// Needs a context that can show a dialog, such as an Activity.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle("提示信息").setMessage("文件过大，请重新选择文件！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}
}
