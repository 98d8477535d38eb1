package com.dalretra.mdm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
	public static String absoluteWidgetPath(String absolutePath) {
		return "www/" + absolutePath.substring("wgt://".length());
	}

	/**
	 * Null or empty input returns null.
	 */
	public static String checkJsonStr(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Backslash-escapes newline, CR, both quotes, backslash and &. The result can then sit
			// inside a single-quoted JS string; generateJSON escapes it once more for its JSON.
			Pattern p = Pattern.compile("\n|\r|\"|'|\\\\|&");
			Matcher m = p.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				if (m.group(0).equals("\n")) {
					m.appendReplacement(sb, "\\\\n");
				} else if (m.group(0).equals("\r")) {
					m.appendReplacement(sb, "\\\\r");
				} else if (m.group(0).equals("\"")) {
					m.appendReplacement(sb, "\\\\\"");
				} else if (m.group(0).equals("'")) {
					m.appendReplacement(sb, "\\\\'");
				} else if (m.group(0).equals("\\")) {
					m.appendReplacement(sb, "\\\\\\\\");
				} else if (m.group(0).equals("&")) {
					m.appendReplacement(sb, "\\\\&");
				}
			}
			m.appendTail(sb);
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Example: the value a'b becomes a\'b after checkJsonStr, which this keeps, so the output is
	 * '{"k":"a\'b"}'. A newline becomes \n, which is doubled here to \\n.
	 */
	public static String generateJSON(String[] keys,
			String[] values) {
		// Values must already be escaped by checkJsonStr. Each backslash not before ' or &
		// is doubled, so the JSON escapes outlive the JS string. A null value is written as "null"
		// in quotes.
		if ((keys == null) || (values == null)
				|| (keys.length != values.length)) {
			throw new IllegalArgumentException("Can not generate json strings");
		}
		StringBuffer json = new StringBuffer();
		json.append("'{");
		for (int i = 0; i < keys.length; i++) {
			json.append("\"").append(keys[i]).append("\"")
					.append(":");
			json.append("\"").append(String.valueOf(values[i])
					.replaceAll("\\\\(?!['&])", "\\\\\\\\")).append("\"");
			json.append(",");
		}
		// Removes the trailing comma left by the last key.
		json.deleteCharAt(json.length() - 1);
		json.append("}'");
		return json.toString();
	}

	/**
	 * Produces names of the form IMG_yyyyMMdd_HHmmss.JPG from the current local time.
	 */
	public static String generatePhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".JPG";
	}

	/**
	 * Returns the MediaStore DATA path of the first row, or null when there is no row or no DATA
	 * column.
	 */
	public static String getAbsolutePathByUri(Context context, Uri imageUri) {
		Cursor cursor = context.getContentResolver().query(imageUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String picturePath = null;
		if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
			picturePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return picturePath;
	}

	public static String getStrByResourceId(int resId, Context context) {
		return context.getResources().getString(resId);
	}

	public static String handleBoxPath(String path) {
		return SDCardUtil.getSDCardDir() + "/DCIM/"
				+ path.substring("box://".length());
	}

	public static boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.indexOf("http://") != -1 || url.indexOf("https://") != -1);
	}

	public static boolean isWidgetRoot(String url) {
		return url.startsWith("wgt://");
	}
}
