/*
 * Reports the outcome of a share request through the shared MessageHandler. The message given at
 * construction is filled with a success or failure string from resources and sent from whichever
 * callback fires. Success and error outcomes are also logged under ShareActivity's tag.
 */
package com.dalretra.mdm.weibo.activity;

import android.os.Message;

import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.ResourcesUtil;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class ShareRequestListener implements RequestListener {
	
	private ShareActivity activity;
	/**
	 * One Message object, filled and sent by the callback that runs, so each listener serves a
	 * single request.
	 */
	private Message message;
	
	ShareRequestListener(ShareActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onComplete(String response) {
		message.obj = activity.getString(ResourcesUtil.getStringResIndentifier("share_success"));
		MessageHandler.getInstance().sendMessage(message);
		LogUtil.d(ShareActivity.TAG, "新浪围脖分享成功, " + response);
	}

	@Override
	public final void onError(WeiboException weiboException) {
		// Failure text comes from the resource named share_failre, spelled as it stands.
		message.obj = activity.getString(ResourcesUtil.getStringResIndentifier("share_failre"));
		MessageHandler.getInstance().sendMessage(message);
		LogUtil.d(ShareActivity.TAG, "新浪围脖分享报错, " + weiboException.getMessage());
	}

	@Override
	public final void onIOException(IOException ioException) {
		// An IO failure sends the same failure text as onError but writes no log entry.
		message.obj = activity.getString(ResourcesUtil.getStringResIndentifier("share_failre"));
		MessageHandler.getInstance().sendMessage(message);
	}

}
