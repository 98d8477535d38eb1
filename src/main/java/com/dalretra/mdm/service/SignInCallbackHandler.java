/*
 * Logs the outcome of the sign-in post made by ServiceLocationListener under BackgroundService's
 * log tag, then passes the call to the base handler. The reply body is logged but never parsed.
 */
package com.dalretra.mdm.service;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalretra.mdm.util.LogUtil;

final class SignInCallbackHandler extends AsyncHttpResponseHandler {
    final ServiceLocationListener locationListener;

    SignInCallbackHandler(ServiceLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onSuccess(String content) {
        LogUtil.d(BackgroundService.TAG, "upload the current position successfully, " + content);
        super.onSuccess(content);
    }

    @Override
    public void onFailure(Throwable t) {
        // If the throwable has no message, the log shows "null".
        LogUtil.e(BackgroundService.TAG, "upload the current position occurs errors," + t.getMessage());
        super.onFailure(t);
    }
}
