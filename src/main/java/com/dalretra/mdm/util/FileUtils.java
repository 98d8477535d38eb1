/*
 * Gathers file helpers: reading an asset or a file whole as UTF-8 text, deleting a folder tree,
 * making folders and files, mapping page paths to file paths, and sending a widget's config
 * details to a page as a JSON callback. Read failures are logged and turned into null instead of
 * being thrown. Both text readers share one private loop that always closes its stream.
 */
package com.dalretra.mdm.util;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.xml.MDMXmlParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();

	/** Text of an asset such as "www/header.html", or null when it can not be read. */
	public static String getFromAssets(String assetPath, Context context) {
		try {
			return read(context.getAssets().open(assetPath));
		} catch (IOException e) {
			LogUtil.e(TAG, "Can not read asset " + assetPath + ": " + e);
			return null;
		}
	}

	public static String getFromAssetsByUTF8(String assetPath, Context context) {
		return getFromAssets(assetPath, context);
	}

	/** Text of a file given by its absolute path, or null when it can not be read. */
	public static String getFromSDcard(String absolutePath) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it is
			// logged and gives null as well.
			return read(new FileInputStream(absolutePath));
		} catch (IOException e) {
			LogUtil.e(TAG, "Can not read file " + absolutePath + ": " + e);
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop reads 4096-byte chunks until end of stream and decodes only at the end, so
			// a multi-byte character split across two chunks is still decoded whole.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Deletes a folder with all it holds; true when nothing of it is left. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles gives null for a plain file, so such a file is simply deleted. A folder's
		// children are deleted first, because a folder must be empty before it can be removed.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A path that never existed counts as success. A child that could not be deleted keeps its
		// folder in place, and then the call returns false.
		return file.delete() || !file.exists();
	}

	/** Makes the folder under the SD card root and gives its absolute path. */
	public static String createDir(String dirUnderSdcard) {
		File dir = new File(SDCardUtil.getSDCardDir(), dirUnderSdcard);
		// mkdirs returns false when the folder already exists; that result is ignored and the path
		// is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static File createNewFile(String dir, String name) {
		return createNewFile(new File(dir), name);
	}

	public static File createNewFile(File dir, String name) {
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			// An existing file is left untouched, so the returned File may point to old content.
			file.createNewFile();
		} catch (IOException e) {
			LogUtil.e(TAG, "Can not create " + file + ": " + e);
		}
		return file;
	}

	/**
	 * A page's path as a file path: "box://x" is under the SD card's DCIM, "wgt://x" under the www
	 * folder, anything else stays as it is.
	 */
	public static String generalFilePath(String pagePath) {
		if (pagePath == null) {
			return null;
		}
		if (pagePath.startsWith(Constants.BOX_PROTOCOL)) {
			return StringUtil.handleBoxPath(pagePath);
		}
		if (StringUtil.isWidgetRoot(pagePath)) {
			return Constants.WWW_DIRECTORY + StringUtil.absoluteWidgetPath(pagePath);
		}
		return pagePath;
	}

	/**
	 * Reads a widget's config.xml and gives the page its id, icon, app id, name and version as
	 * Widget.cbGetWidgetInfo(0, 1, '{...}').
	 */
	public static void getWidgetInfo(String configXml, WebView webView) {
		String json = "{}";
		if (configXml != null) {
			// The results are read below under tag-attribute keys such as "widget-id" and under
			// the bare tag "name".
			Map<String, String> widget = MDMXmlParser.parseXml(configXml, "widget", "id", "appId", "version");
			Map<String, String> icon = MDMXmlParser.parseXml(configXml, "icon", "src");
			Map<String, String> name = MDMXmlParser.parseXml(configXml, "name");
			try {
				// JSONObject.put drops a key whose value is null, so a missing attribute is left
				// out of the JSON.
				json = new JSONObject().put("widgetId", widget.get("widget-id"))
						.put("icon", icon.get("icon-src")).put("appId", widget.get("widget-appId"))
						.put("name", name.get("name")).put("version", widget.get("widget-version")).toString();
			} catch (Exception e) {
				LogUtil.e(TAG, "Can not build widget info: " + e);
			}
		}
		// A null config, or a failure while building the JSON, still calls back with "{}". The
		// text passes through StringUtil.checkJsonStr before it is placed inside single quotes.
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Widget.cbGetWidgetInfo(0, 1, '"
				+ StringUtil.checkJsonStr(json) + "')", webView);
	}
}
