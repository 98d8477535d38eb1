/*
 * Downloads a file over HTTP on a background thread and resumes from a byte offset kept per URL in
 * the filedown SQLite table, reporting to the page in a WebView. doInBackground reads the stored
 * offset, asks for the rest with a Range header, writes into the target file from that offset and
 * publishes progress. onProgressUpdate runs on the UI thread, saves the offset and calls the
 * JavaScript status callback. Every outcome goes through loadJs, with status "0" for progress, "1"
 * for completion and "2" for failure.
 */
package com.dalretra.mdm.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.dalretra.mdm.download.database.DownloadDbHelper;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<String, String, String> {
	public static final String TAG = "Download";
	private HttpURLConnection connection;
	private DownloadDbHelper helper;
	/**
	 * Last percentage sent to the page; because it starts at 0, a first progress value of 0 is
	 * never reported.
	 */
	private int currentPercent = 0;
	
	private WebView currentWebView;

	public DownloadAsyncTask(Context context, WebView currentWebView){
		helper = new DownloadDbHelper(context);
		this.currentWebView = currentWebView;
	}
	
	// 通过url来查找位置
	public int getPosition(String urlStr) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM filedown WHERE url=?", new String[] { urlStr });

		int position = 0;

		if (cursor.moveToNext()) {
			// Reads the third column of the first matching row; a URL with no row yields 0, the
			// same as a download starting at byte 0.
			position = cursor.getInt(2);
		}
		cursor.close();
		db.close();
		return position;
	}

	// 删除记录
	public void deletePosition(String urlStr) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM filedown WHERE url=?", new Object[] { urlStr });
		db.close();
	}

	// 更新下载位置
	public void savePosition(String urlStr, int position) {
		// A stored position of 0 counts as no record, so the INSERT branch is taken rather than
		// UPDATE.
		int p = getPosition(urlStr);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (p > 0) { // 存在记录
			db.execSQL("UPDATE filedown SET position=? WHERE url=?", new Object[] { position, urlStr });
		} else if (p == 0) { // 不存在则新增
			db.execSQL("INSERT INTO filedown(url, position) VALUES(?, ?)", new Object[] { urlStr, position });
		}
		db.close();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 判断文件是否已经下载完毕
	private boolean isFileDownloaded(URL url, String saveFilePath) throws IOException{
		File file = new File(saveFilePath);
		// 获取网络文件长度
		long contentLength = url.openConnection().getContentLength();
		if(contentLength == getPosition(url.toString()) && file.exists()){
			LogUtil.d(TAG, "文件已经下载");
			return true;
		} else{
			return false;
		}
		
	}
	
	@Override
	protected String doInBackground(String... aurl) {
		
		// aurl[0] is the URL, aurl[1] the save directory, aurl[2] "0" discards any saved offset,
		// and aurl[3] is an opCode passed back to the page unchanged.
		if("0".equals(aurl[2])){
			deletePosition(aurl[0]);
		}
		// 获取下载位置
		int downPosition = getPosition(aurl[0]);
		int lengthOfFile = 0;
		String tempPercent = "0";
		try {
			URL url = new URL(aurl[0]);
			connection = (HttpURLConnection) url.openConnection();
			// 设置开始位置
			connection.setRequestProperty("Range", "bytes=" + downPosition + "-");
			connection.connect();
			// 获取文件总长度
			lengthOfFile = connection.getContentLength() + downPosition;
			LogUtil.d(TAG, "下载文件长度（bytes）: " + lengthOfFile);
			// 获取文件名
			String urlStr = url.toString();
			// The name is everything after the last slash and is appended to saveFilePath with no
			// separator added.
			String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
			String saveFilePath = StringUtil.handleBoxPath(aurl[1]);

			// 创建保存文件目录
			File file = new File(saveFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			if(this.isFileDownloaded(url, saveFilePath + fileName)){
				// Returns the stored offset, which here equals the file size, so onPostExecute
				// reports completion without downloading again.
				return downPosition + "," + saveFilePath +  "," + aurl[3];
			}
			// a server that ignores the range sends the whole file, written from the start
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downPosition = 0;
				lengthOfFile = connection.getContentLength();
			}
			InputStream inputStream = connection.getInputStream();
			RandomAccessFile oSavedFile = new RandomAccessFile(saveFilePath
					+ fileName, "rw");
			// 到文件相应位置开始存储数据
			oSavedFile.seek(downPosition);

			// 下载
			byte[] b = new byte[1024];
			long total = 0;
			int nRead;
			// Percent uses absolute bytes: offset 4096 plus 1024 read, out of 10096, gives
			// 512000/10096 = 50 after integer division. Arguments are published in the order
			// onProgressUpdate reads them.
			while ((nRead = inputStream.read(b)) != -1) {
				// 保存下载进度
				total += nRead;
				// 百分比
				tempPercent = (int) (((downPosition + total) * 100) / lengthOfFile) + "";
				// 调用运行在UI线程中的onProgressUpdate()方法
				publishProgress(tempPercent, (downPosition+total)+ "", url.toString(), lengthOfFile + "", aurl[3]);
				oSavedFile.write(b, 0, nRead);
			}
			if (oSavedFile != null && inputStream != null) {
				oSavedFile.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception reports status "2" with the last percent and returns null, which
			// onPostExecute ignores.
			loadJs(aurl[3], lengthOfFile+"", tempPercent, "2");
			return null;
		}
		// 文件长度、路径、opCode
		return lengthOfFile + "," + StringUtil.handleBoxPath(aurl[1]) + "," + aurl[3];
	}

	@Override
	protected void onProgressUpdate(String... progressArgs) {
		// The offset is saved and the page notified only when the percent changes, so there is
		// about one database write and script call per percent.
		if(this.currentPercent != Integer.valueOf(progressArgs[0])){
			LogUtil.d(TAG, "onProgressUpdate currentPercent="+progressArgs[0]+", currentPosition:"+progressArgs[1]);
			savePosition(progressArgs[2], Integer.valueOf(progressArgs[1]));
			// 异步加载js 回调
			loadJs(progressArgs[4], progressArgs[3], progressArgs[0], "0");
		}
		this.currentPercent = Integer.valueOf(progressArgs[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			return;
		}
		LogUtil.d(TAG, "result = " + result);
		// The result has the form "length,path,opCode"; the first and last fields become the size
		// and opCode of a status "1" call at 100 percent.
		String opCode = result.substring(result.lastIndexOf(",") + 1);
		String downloadFileSize = result.substring(0,result.indexOf(","));
		loadJs(opCode, downloadFileSize, "100", "1");
	}
	
	/**
	 * 取消网络连接
	 */
	@Override
	protected void onCancelled() {		
		super.onCancelled();
		// The connection is null if cancellation comes before doInBackground opens it.
		if (this.connection != null) this.connection.disconnect();
	}
	
	/**
	 * 异步加载js 回调
	 */
	private void loadJs(String opCode, String downloadFileSize, String percent, String status){
		// Gives a call such as DownloaderMgr.onStatus('op','size','percent','status') under the
		// shared JavaScript object prefix.
		String uexJs = Constants.JS_OBJECT_PREFIX
		+ "DownloaderMgr.onStatus('" + opCode
		+ "','" + downloadFileSize + "','" + percent
		+ "','" + status + "')";
		WebViewUtil.executeJS(uexJs, currentWebView);
	}
}
