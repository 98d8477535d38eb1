/*
 * Bundles the state of one window. Its name and opening parameters are fixed at construction, its
 * URL can be changed, and its views are attached later through setters, so they are null until
 * set. The popover list is created empty once and handed out by reference, so callers add and
 * remove popovers on that same list.
 */
package com.dalretra.mdm.model;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One window of the window stack: its name, URL and opening parameters, its layout with the main
 * web view, the header (primary) and footer (secondary) web views, and its popovers.
 */
public class PageModel {

	private final String windowName;
	/**
	 * Unlike the other opening parameters this is not final, because setUrl can point the window
	 * at a new page.
	 */
	private String url;
	private final int animType;
	private final int width;
	private final int height;
	private final int animDuration;
	private WebView webView;
	private WebView primaryWebView;
	private WebView secondaryWebView;
	private RelativeLayout layout;
	/**
	 * The list is final and never replaced, so every caller of getPopovers sees the same entries.
	 */
	private final List<PopoverVO> popovers = new ArrayList<PopoverVO>();

	public PageModel(String windowName, String url, int animType, int width, int height, int animDuration) {
		this.windowName = windowName;
		this.url = url;
		this.animType = animType;
		this.width = width;
		this.height = height;
		this.animDuration = animDuration;
	}

	public String getWindowName() {
		return windowName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	/** The header web view. */
	public WebView getPrimaryWebView() {
		return primaryWebView;
	}

	public void setPrimaryWebView(WebView primaryWebView) {
		this.primaryWebView = primaryWebView;
	}

	/** The footer web view. */
	public WebView getSecondaryWebView() {
		return secondaryWebView;
	}

	public void setSecondaryWebView(WebView secondaryWebView) {
		this.secondaryWebView = secondaryWebView;
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public List<PopoverVO> getPopovers() {
		return popovers;
	}
}
