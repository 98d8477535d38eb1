/*
 * Holds the settings and views for one web page window: its name, type, data type, URL, animation
 * id and duration, width, height and data string, plus the RelativeLayout and the header, body and
 * footer WebViews that show it. It only stores values, so nothing is checked or derived, and
 * fields that are never set stay null or zero.
 */
package com.dalretra.mdm.model;

import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebPage {

	/**
	 * These view references start null and are filled only through the setters; this class never
	 * creates the views.
	 */
	private RelativeLayout relativeLayout;
	private WebView headerWebView;
	private WebView webView;
	private WebView footerWebView;
	private String inWndName;
	private String inType;
	private int inDataType;
	private String url;
	private int inAniId;
	private int width;
	private int height;
	private int inAniDuration;
	private String inData;
	
	

	/**
	 * Leaves every field null or zero until the setters fill them.
	 */
	public WebPage() {

	}

	/**
	 * Sets seven of the values; inType, inData and the four view references stay null until their
	 * setters are called.
	 */
	public WebPage(String inWndName, int inDataType, String url,
			int inAniId, int width, int height, int inAniDuration) {
		super();
		this.inWndName = inWndName;
		this.inDataType = inDataType;
		this.url = url;
		this.inAniId = inAniId;
		this.width = width;
		this.height = height;
		this.inAniDuration = inAniDuration;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	public WebView getHeaderWebView() {
		return headerWebView;
	}

	public void setHeaderWebView(WebView headerWebView) {
		this.headerWebView = headerWebView;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public WebView getFooterWebView() {
		return footerWebView;
	}

	public void setFooterWebView(WebView footerWebView) {
		this.footerWebView = footerWebView;
	}

	public String getInWndName() {
		return inWndName;
	}

	public void setInWndName(String inWndName) {
		this.inWndName = inWndName;
	}

	public String getInType() {
		return inType;
	}

	public void setInType(String inType) {
		this.inType = inType;
	}

	public int getInDataType() {
		return inDataType;
	}

	public void setInDataType(int inDataType) {
		this.inDataType = inDataType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getInAniId() {
		return inAniId;
	}

	public void setInAniId(int inAniId) {
		this.inAniId = inAniId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getInAniDuration() {
		return inAniDuration;
	}

	public void setInAniDuration(int inAniDuration) {
		this.inAniDuration = inAniDuration;
	}

	public String getInData() {
		return inData;
	}

	public void setInData(String inData) {
		this.inData = inData;
	}

}
