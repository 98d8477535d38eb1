/*
 * Chrome client for a PullToRefreshWebView whose page-load progress callback takes no action, so
 * progress changes leave the view unchanged.
 */
package com.dalretra.mdm.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
  private PullToRefreshWebView refreshView;

  ProgressChromeClient(PullToRefreshWebView refreshView) {
    this.refreshView = refreshView;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
  }
}
