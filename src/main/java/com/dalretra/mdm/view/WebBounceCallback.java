/*
 * Forwards bounce events to the page as JavaScript calls to Window.onBounceStateChange on the
 * refresh view's WebView, with first argument 0 for the top edge and 1 for the bottom and second
 * argument 2 in both.
 */
package com.dalretra.mdm.view;

import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

final class WebBounceCallback implements BounceListener {
  private PullToRefreshWebView refreshView;

  WebBounceCallback(final PullToRefreshWebView refreshView) {
    this.refreshView = refreshView;
  }

  @Override
  public final void onTopBounce() {
    // Sent only when both the general and the direction's own notify flags are set.
    if (refreshView.allowNotify && refreshView.allowNotifyUp) {
      WebViewUtil
          .executeJS(Constants.JS_OBJECT_PREFIX + "Window.onBounceStateChange(0, 2)",
              (WebView) refreshView.refreshableView);
    }
  }

  @Override
  public final void onBottomBounce() {
    if (refreshView.allowNotify && refreshView.allowNotifyDown) {
      WebViewUtil
          .executeJS(Constants.JS_OBJECT_PREFIX + "Window.onBounceStateChange(1, 2)",
              (WebView) refreshView.refreshableView);
    }
  }
}
