/*
 * Describes a popover through public fields. The short constructor sets only the name and the
 * frame, and the long one also adds the page source, font size and flag.
 */
package com.dalretra.mdm.model;

import android.webkit.WebView;

import com.dalretra.mdm.view.PullToRefreshWebView;

import java.io.Serializable;

/**
 * A popover of a window: its name, page and frame, and, once shown, its views.
 */
public class PopoverVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String inPopName;
	public String dataType;
	public String url;
	public String data;
	public int x;
	public int y;
	public int width;
	public int height;
	public int fontSize;
	public String flag;
	/**
	 * The views are transient: a serialized copy keeps the description, and these come back null
	 * after deserialization.
	 */
	public transient WebView popWebView;
	public transient PullToRefreshWebView pullToRefreshWebView;

	public PopoverVO(String popName, int x, int y, int width, int height) {
		this.inPopName = popName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public PopoverVO(String popName, String dataType, String url, String data, int x, int y, int width, int height,
			int fontSize, String flag) {
		this(popName, x, y, width, height);
		this.dataType = dataType;
		this.url = url;
		this.data = data;
		this.fontSize = fontSize;
		this.flag = flag;
	}
}
