/*
 * Logs success or failure of the sign-in post made by BackgroundLocationListener under
 * BackgroundService's tag, then hands the call to the base AsyncHttpResponseHandler. No retry is
 * made.
 */
package com.dalretra.mdm.service;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalretra.mdm.util.LogUtil;

final class SignInResponseHandler extends AsyncHttpResponseHandler {
    private BackgroundLocationListener listener;

    SignInResponseHandler(BackgroundLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailure(Throwable t) {
        LogUtil.e(BackgroundService.TAG, "upload the current position occurs errors," + t.getMessage());
        super.onFailure(t);
    }

    @Override
    public final void onSuccess(String content) {
        LogUtil.d(BackgroundService.TAG, "upload the current position successfully, " + content);
        // The response body is only logged before being passed to the base class.
        super.onSuccess(content);
    }
}
