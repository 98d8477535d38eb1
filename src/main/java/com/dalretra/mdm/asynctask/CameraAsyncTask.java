/*
 * Processes a captured image off the UI thread and reports it to the web page. onPreExecute shows
 * a toast, doInBackground calls ImageUtil.rotateMatrixBitmap on the file at imagePath and measures
 * its length, and onPostExecute passes the size and path to the page's Camera.cbOpen JavaScript
 * callback. The path is escaped for both JSON and a single-quoted JavaScript literal.
 */
package com.dalretra.mdm.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ImageUtil;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.File;

public class CameraAsyncTask extends AsyncTask<Void, Void, Long> {
	private Context context;
	private String imagePath;
	
	public CameraAsyncTask(Context context, String imagePath) {
		this.context = context;
		this.imagePath = imagePath;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		 //	新建一个Toast对象
		Toast.makeText(
				context,
				StringUtil.getStrByResourceId(ResourcesUtil
						.getStringResIndentifier("pic_is_compress"), context),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Long doInBackground(Void... params) {
		ImageUtil.rotateMatrixBitmap(imagePath);
		File file = new File(imagePath);
		
		// A file that is missing after processing is reported as size 0 rather than failing the
		// task.
		if(file.exists()) {
			return file.length();
		} else {
			return 0L;
		}
	}

	@Override
	protected void onPostExecute(Long size) {
		super.onPostExecute(size);
		
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Camera.cbOpen(0, 0, '{\"size\":\"" + size + "\",\"path\":\"" + escapeJsonInJsString(imagePath) + "\"}')");
	}

	/**
	 * Escapes in two passes. The first JSON-escapes backslash, double quote and control
	 * characters; the second escapes backslash and single quote for the JavaScript literal. So a"b
	 * becomes a\"b and then a\\"b, which the JS parser turns back into the JSON text a\"b. A null
	 * value becomes the text null.
	 */
	private static String escapeJsonInJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder json = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"') {
				json.append('\\').append(c);
			} else if (c < 0x20) {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		StringBuilder js = new StringBuilder(json.length() + 8);
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '\\' || c == '\'') {
				js.append('\\').append(c);
			} else if (c == '\u2028' || c == '\u2029') {
				js.append(String.format("\\u%04x", (int) c));
			} else {
				js.append(c);
			}
		}
		return js.toString();
	}

}
