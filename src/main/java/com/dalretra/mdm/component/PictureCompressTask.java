/*
 * Handles a captured photo off the UI thread and reports back to the page. onPreExecute shows a
 * compressing toast, doInBackground passes the path to ImageUtil.rotateMatrixBitmap and returns
 * the file size in bytes, and onPostExecute calls the page's Camera.cbOpen callback with that size
 * and the path.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ImageUtil;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.File;

public final class PictureCompressTask extends AsyncTask {

	private String filePath;
	private Context context;
	public PictureCompressTask(Context context, String path) {
		this.context = context;
		this.filePath = path;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// rotate
		ImageUtil.rotateMatrixBitmap(filePath);
		File file = new File(filePath);
		// A missing file yields 0, which is still reported as the size.
		return file.exists() ? Long.valueOf(file.length()) : 0L;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Long fileSize = (Long) result;
		super.onPostExecute(fileSize);
		
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX+"Camera.cbOpen(0, 0, '{\"size\":\"" + fileSize
				+ "\",\"path\":\"" + filePath + "\"}')");
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Toast.makeText(context,
				StringUtil.getStrByResourceId(ResourcesUtil.getStringResIndentifier("pic_is_compress"), context),Toast.LENGTH_SHORT).show();
	}
	
}
