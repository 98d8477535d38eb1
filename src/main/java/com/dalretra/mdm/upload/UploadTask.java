/*
 * Runs one upload as an AsyncTask. onPreExecute shows the dialog, doInBackground builds a counting
 * multipart body and posts it, and the UI-thread callbacks turn progress and the server reply into
 * onStatus calls on the given web view. The listener reads totalSize and updates currentPercent on
 * the background thread, and the failure report sends the last percent it reached. A null result
 * means the failure has already been reported, so onPostExecute only dismisses the dialog.
 */
package com.dalretra.mdm.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Uploads the file at path as a single multipart part named inputName to url. It shows a progress
 * dialog and reports to the page through UploaderMgr.onStatus with status 0 for progress, 1 for
 * finish and 2 for failure. Set path and inputName before execute().
 */
public class UploadTask extends AsyncTask<HttpResponse, Integer, String> {
	public static final String TAG = "tmbUploader";
	private Context context;
	private int opCode;
	private ProgressDialog pd;
	/**
	 * This is the content length of the whole multipart body. It is set in doInBackground before
	 * the request is sent and is the divisor for every percent.
	 */
	private long totalSize;
	private String uploadTitle;
	private String uploadMessage;
	private WebView currentWebView;
	private String url;
	private String path;
	private String inputName;
	/**
	 * Last percent the listener computed; only the failure report reads it.
	 */
	private int currentPercent;
	
	/**
	 * opCode is passed back as the first argument of every onStatus call, and currentWebView is
	 * the page that receives those calls.
	 */
	public UploadTask(Context context, int opCode, String url,
			WebView currentWebView) {
		this.context = context;
		this.opCode = opCode;
		this.url = url;
		this.currentWebView = currentWebView;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUploadTitle(String uploadTitle) {
		this.uploadTitle = uploadTitle;
	}

	public void setUploadMessage(String uploadMessage) {
		this.uploadMessage = uploadMessage;
	}
	
	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	@Override
	protected void onPreExecute() {
		LogUtil.d(TAG, "开始上传文件:" + path);
		LogUtil.d(TAG, "上传地址:" + url);
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(uploadMessage);
		pd.setTitle(uploadTitle);
		// The dialog cannot be cancelled by the user, so it stays up until it is dismissed after a
		// result, a failure or a close.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		final HttpPost httpPost = new HttpPost(url);
		try {
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// a closed upload stops sending
							if (isCancelled()) {
								// Aborting makes the pending execute call throw, so control goes
								// to the catch below.
								httpPost.abort();
							}
							// The percent is taken over the whole multipart body, part headers
							// included. For example, 512 of 2048 bytes sent gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
							// The last percent reached is kept so that a failure report can say
							// how far the upload got.
							currentPercent = (int) ((num / (float) totalSize) * 100);
						}
					});
			File uploadFile = new File(path);
			// A missing file is sent to the catch below, so the page gets a status 2 call rather
			// than a silent failure.
			if (!uploadFile.exists()) {
				throw new RuntimeException("upload file dose not exsit");
			}
			ContentBody cbFile = new FileBody(uploadFile);
			// inputName becomes the form field name of the single part.
			multipartContent.addPart(inputName, cbFile);
			// totalSize has to be known before execute, because the listener divides by it as the
			// bytes are written.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// The response body is read as a string and becomes the result handed to
			// onPostExecute.
			return EntityUtils.toString(response.getEntity());
		} catch (Exception ex) {
			pd.dismiss();
			ex.printStackTrace();
			File uploadFile = new File(path);
			// The size is reported as 0 if the file no longer exists.
			long fileSize = uploadFile.exists() ? uploadFile.length() : 0;
			// With opCode 7, a 2048-byte file that failed at 25 percent gives
			// UploaderMgr.onStatus('7', '2048', '25',"", 2) after the prefix.
			String errJs = Constants.JS_OBJECT_PREFIX
					+ "UploaderMgr.onStatus('" + opCode + "', '" + fileSize
					+ "', '" + currentPercent + "',\"" + "" + "\", " + 2 + ")";
			WebViewUtil.executeJS(errJs, currentWebView);
		} finally {
			// This runs on both success and failure. Each task builds its own client, so shutting
			// it down affects no other upload.
			httpClient.getConnectionManager().shutdown();
		}
		// Only the catch path gets here, and the null tells onPostExecute not to report success.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread once for each publishProgress call. The dialog's default maximum
		// of 100 matches the percent scale.
		pd.setProgress(progress[0]);
		String currentProgress = progress[0] + "";
		LogUtil.d(TAG, "上传进度：" + currentProgress+"%");
		File uploadFile = new File(path);
		long fileSize = uploadFile.exists() ? uploadFile.length() : 0;
		// The size sent is the file's own length, not the multipart length used for the percent;
		// for example onStatus('7', '2048', '50',"", 0).
		String js = Constants.JS_OBJECT_PREFIX + "UploaderMgr.onStatus('"
				+ opCode + "', '" + fileSize + "', '" + currentProgress
				+ "',\"" + "" + "\", " + 0 + ")";
		WebViewUtil.executeJS(js, currentWebView);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so the dialog is closed here.
		pd.dismiss();
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtil.d(TAG, "上传成功！返回结果：" + result);
		pd.dismiss();
		// A null result means the catch has already reported the failure, so no success call is
		// made.
		if (result == null) {
			return;
		}
		File uploadFile = new File(path);
		long fileSize = uploadFile.exists() ? uploadFile.length() : 0;
		// The percent is fixed at '100' and the server reply goes in as the fourth argument. For
		// example, the reply It's ok gives onStatus('7', '2048', '100','It\'s ok', 1).
		String js = Constants.JS_OBJECT_PREFIX + "UploaderMgr.onStatus('"
				+ opCode + "', '" + fileSize + "', '100" 
				+ "','" + escapeJs(result) + "', " + 1 + ")";
		WebViewUtil.executeJS(js, currentWebView);
	}

	// 转义服务器返回内容，使其可安全放入单引号包围的JS字符串
	private static String escapeJs(String value) {
		// A null result is passed through unchanged, and the concatenation above then writes the
		// text null.
		if (value == null) {
			return null;
		}
		// The backslash is replaced first. Otherwise the backslashes added for quotes and line
		// breaks would be doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
}
