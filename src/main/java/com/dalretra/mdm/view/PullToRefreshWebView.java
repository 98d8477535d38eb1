/*
 * Pull-to-refresh container whose scrolling child is a WebView, with public flags that decide when
 * a pull may begin. Both constructors register a PullToRefreshListener as the bounce listener and
 * install a chrome client that ignores load progress. createRefreshableView supplies the WebView
 * that the rest of the class casts refreshableView to. focusRefresh gates both directions, while
 * downEnabled and upEnabled each gate one.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalretra.mdm.model.PopoverVO;

public class PullToRefreshWebView extends PullToRefreshBase {

	public boolean focusRefresh;
	public boolean upEnabled;
	public boolean downEnabled;

	/**
	 * tipEnabled gates both JavaScript callbacks in PullToRefreshListener; the header and footer
	 * flags each gate one direction.
	 */
	public boolean tipEnabled;
	public boolean isCallbackHeaderEnabled;
	public boolean isCallbackFooterEnabled;

	public PopoverVO popover;

	// -----------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------

	public PullToRefreshWebView(Context context) {
		super(context);
		// Field initializers for refreshListener and chromeClient run after super returns and
		// before this line, so both already exist here.
		setBounceListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBounceListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected final boolean isReadyForPullDown() {
		// A pull down can only start when the page is scrolled to its very top.
		if (focusRefresh && downEnabled) {
			return ((WebView) refreshableView).getScrollY() == 0;
		} else {
			return false;
		}
	}

	@Override
	protected final boolean isReadyForPullUp() {
		if (focusRefresh && upEnabled) {
			// Bottom is reached when scrollY is at least content height, scaled to pixels, minus view
			// height. For example, content 600 at scale 2 in a view of 800 needs scrollY of 400 or more.
			return ((WebView) refreshableView).getScrollY() >= Math.floor(((WebView) refreshableView).getContentHeight()
					* ((WebView) refreshableView).getScale()) - ((WebView) refreshableView).getHeight();
		} else {
			return false;
		}
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Listeners and Callbacks
	// -----------------------------------------------------------------------------------------------------------------

	private final PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshListener(this);

	private final WebChromeClient chromeClient = new NoProgressChromeClient(this);

}
