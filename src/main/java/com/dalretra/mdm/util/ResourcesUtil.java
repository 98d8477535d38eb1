/*
 * Looks up resource ids by type and name at run time through Resources.getIdentifier, for the
 * package of a Context set once with initMContext. Each typed getter passes its type name to
 * getResIndentifier.
 */
package com.dalretra.mdm.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourcesUtil {
	public static Context mContext = null;

	public static int getAnimResIndentifier(String animStr) {
		return getResIndentifier("anim", animStr);
	}

	public static int getColorResIndentifier(String color) {
		return getResIndentifier("color", color);
	}

	public static int getDimenIndentifier(String dimenStr) {
		return getResIndentifier("dimen", dimenStr);
	}

	public static int getDrawResIndentifier(String drawStr) {
		return getResIndentifier("drawable", drawStr);
	}

	public static int getIDResIndentifier(String idStr) {
		return getResIndentifier("id", idStr);
	}

	public static int getLayoutResIndentifier(String layoutStr) {
		return getResIndentifier("layout", layoutStr);
	}

	public static int getMenuResIndentifier(String menuStr) {
		return getResIndentifier("menu", menuStr);
	}

	public static int getRawResIndentifier(String rawStr) {
		return getResIndentifier("raw", rawStr);
	}

	/**
	 * Builds a fully qualified name, so no separate type or package is passed. For example,
	 * package com.x, type string and name network_error give com.x:string/network_error.
	 * getIdentifier returns 0 when no such resource exists.
	 */
	public static int getResIndentifier(String type, String res) {
		Resources resources = mContext.getResources();
		String name = mContext.getPackageName();
		name += ":" + type + "/" + res;
		return resources.getIdentifier(name, null, null);
	}

	public static int getStringResIndentifier(String stringStr) {
		return getResIndentifier("string", stringStr);
	}

	/**
	 * Returns the int id boxed as an Object.
	 */
	public static Object getStyleableResIndentifier(String styleableStr) {
		return getResIndentifier("styleable", styleableStr);
	}

	public static int getXmlResIndentifier(String xmlStr) {
		return getResIndentifier("xml", xmlStr);
	}

	/**
	 * Must be called before any lookup, because getResIndentifier dereferences mContext.
	 */
	public static void initMContext(Context context) {
		mContext = context;
	}
}
