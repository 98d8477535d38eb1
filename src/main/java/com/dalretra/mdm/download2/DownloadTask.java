/*
 * Downloads a file over HTTP on a background thread and reports progress to page JavaScript in a
 * WebView. The download can resume from a byte offset kept in the filedown table. doInBackground
 * takes four strings: the URL, the target directory, a flag where "0" discards the saved offset,
 * and an id passed back in every status call. Progress goes to onProgressUpdate, which runs on the
 * UI thread; each time the whole percent changes, it stores the byte position and calls onStatus
 * with status 0. onPostExecute sends status 1 at 100 percent, and any exception sends status 2.
 * Cancelling stops the read loop and disconnects the connection.
 */
package com.dalretra.mdm.download2;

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
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask extends AsyncTask {

	/**
	 * Percent of the previous progress update; the database and the page are touched only when
	 * this changes, so about once per whole percent.
	 */
	private int lastPercent = 0;
	private DownloadDbHelper dbHelper;
	private WebView webView;
	/**
	 * Kept in a field so that onCancelled, running on the UI thread, can disconnect it.
	 */
	private HttpURLConnection connection;

	public DownloadTask(Context context, WebView webView) {
		super();
		this.dbHelper = new DownloadDbHelper(context);
		this.webView = webView;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * params are [0] URL, [1] directory, [2] restart flag, [3] id. Returns "bytes,dir,id" when the
	 * download finishes or the file was already complete, and null after sending status 2 on any
	 * exception.
	 */
	private String download(String... params) {
		if ("0".equals(params[2])) {
			deleteRecord(params[0]);
		}

		// The offset is read after the optional delete, so a restart flag of "0" always begins at
		// byte 0.
		int currentPosition = queryPosition(params[0]);
		int currentPercent = 0;
		int total = 0;
		String dir = params[1];
		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			// Asks only for the bytes after the saved offset; with offset 0 this is the whole
			// file.
			connection.setRequestProperty("Range", "bytes=" + currentPosition
					+ "-");
			connection.connect();
			// With a partial reply the content length covers only the remaining bytes, so adding
			// the offset gives the full size: 6000 bytes left after 4000 saved gives 10000.
			total = connection.getContentLength() + currentPosition;
			LogUtil.d("Download", "下载文件长度（bytes）: " + total);
			String urlStr = url.toString();
			// The file name is the text after the last slash of the URL, query string included; it
			// is appended to dir with no separator added here.
			String name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
			dir = StringUtil.handleBoxPath(dir);
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			boolean isFileExists = false;
			// A second connection, opened without a range, asks for the full length; if that
			// equals the stored offset and the file exists, nothing is downloaded. onCancelled
			// cannot disconnect this second connection.
			if (url.openConnection().getContentLength() == queryPosition(
					url.toString())) {
				File savedFile = new File(dir + name);
				if (savedFile.exists()) {
					LogUtil.d("Download", "文件已经下载");
					isFileExists = true;
				}
			}
			if (isFileExists) {
				// Returns before the read loop, so no progress is published for a file that is
				// already complete; onPostExecute still reports 100 percent.
				return currentPosition + "," + dir + "," + params[3];
			}
			// a server that ignores the range sends the whole file, written from the start
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Writing restarts at byte 0 and the total becomes the whole length, so the file
				// is overwritten from the start and the percent is measured against the full file.
				currentPosition = 0;
				total = connection.getContentLength();
			}

			InputStream is = connection.getInputStream();//获取InputStream
			// Mode "rw" opens or creates the file without truncating it, so bytes before the
			// offset are kept.
			RandomAccessFile raf = new RandomAccessFile(dir + name, "rw");
			raf.seek(currentPosition);
			long byteCount = 0;
			byte[] buffer = new byte[1024];
			int len = 0;
			// a closed download stops here; the file keeps what was written, for a resume
			while (!isCancelled() && (len = is.read(buffer)) != -1) {
				byteCount += len;
				// Percent of the whole file: 4000 bytes saved plus 1000 read, out of 10000, gives
				// 50. The sum is a long, so large files do not overflow before the division. A
				// total of 0 throws ArithmeticException, which the catch reports as status 2.
				currentPercent = (int) ((currentPosition + byteCount)
						* 100 / total);
				// The values are, in order: percent, bytes so far, URL, total and id;
				// onProgressUpdate reads them by these indexes.
				publishProgress(
						new String[]{currentPercent + "",
								(currentPosition + byteCount) + "", url.toString(),
								total + "", params[3]});
				raf.write(buffer, 0, len);
			}

			if (is != null) {
				raf.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reports failure as status 2 with the last percent; the saved position is left in
			// place, so a later run with a flag other than "0" resumes from it.
			sendStatus(params[3], total + "", currentPercent + "", "2");
			return null;
		}
		// The path is computed again from the original parameter, which gives the same value as
		// dir.
		dir = StringUtil.handleBoxPath(params[1]);
		return total + "," + dir + "," + params[3];
	}

	private void sendStatus(final String fid, final String total,
			final String percent, String status) {
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "DownloaderMgr." +
				"onStatus('" + fid + "','" + total + "','" + percent + "','" + status + "')",
				webView);
	}

	/**
	 * Returns the saved byte offset of the first row matching the URL, reading column 2, or 0 when
	 * no row exists.
	 */
	private int queryPosition(String url) {
		int position = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + DownloadDbHelper.FILE_DOWN +
				" WHERE " + DownloadDbHelper.URL + "=?", new String[]{url});
		if (cursor.moveToNext()) {
			position = cursor.getInt(2);
		}
		cursor.close();
		db.close();
		return position;
	}

	/**
	 * Removes the saved offset, so the next download of that URL starts from byte 0.
	 */
	public final void deleteRecord(String url) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + DownloadDbHelper.FILE_DOWN +
				" WHERE " + DownloadDbHelper.URL + "=?", new Object[]{url});
		db.close();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// AsyncTask passes an Object[]; copying it into a String[] throws ArrayStoreException if
		// any parameter is not a String.
		return download(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// publishProgress is always given a String[], so this cast holds.
		String[] progress = (String[]) values;
		// Acts only when the whole percent changes; because lastPercent starts at 0, updates at 0
		// percent are skipped.
		if (lastPercent != Integer.valueOf(progress[0])) {
			LogUtil.d("Download", "onProgressUpdate currentPercent=" + progress[0] +
					", currentPosition:" + progress[1]);
			String url = progress[2];
			int position = Integer.valueOf(progress[1]);
			// queryPosition closes its database before the writable one is opened below. A stored
			// position above 0 means a row exists and is updated; otherwise a row is inserted.
			int exists = queryPosition(url);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (exists > 0) {
				db.execSQL("UPDATE " + DownloadDbHelper.FILE_DOWN +
						" SET " + DownloadDbHelper.POSITION + "=?" +
						" WHERE " + DownloadDbHelper.URL + "=?",
						new Object[]{position, url});
			} else if (exists == 0) {
				db.execSQL("INSERT INTO " + DownloadDbHelper.FILE_DOWN +
						"(" + DownloadDbHelper.URL + ", " + DownloadDbHelper.POSITION + ")" +
						" VALUES(?, ?)",
						new Object[]{url, position});
			}
			db.close();
			// Status 0 means the download is in progress; the call carries the total bytes and the
			// new percent.
			sendStatus(progress[4], progress[3], progress[0], "0");
		}
		lastPercent = Integer.valueOf(progress[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String str = (String) result;
		// A null result means download has already sent status 2.
		if (str == null) {
			return;
		}
		LogUtil.d("Download", "result = " + str);
		// Parses "bytes,dir,id" from both ends: the id comes after the last comma and the byte
		// count before the first, so commas in the directory do not matter.
		String fid = str.substring(str.lastIndexOf(",") + 1);
		String total = str.substring(0, str.indexOf(","));
		sendStatus(fid, total, 100 + "", "1");
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Disconnecting ends the transfer, and the loop's isCancelled check stops any further
		// writes.
		if (connection != null) {
			connection.disconnect();
		}
	}

}
