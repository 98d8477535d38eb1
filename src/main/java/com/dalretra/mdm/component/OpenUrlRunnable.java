/*
 * Reports the chosen action index to the page's Window.cbActionSheet callback, then opens the
 * owner's URL with an ACTION_VIEW intent; any exception, such as no activity handling the URL, is
 * printed and swallowed.
 */
package com.dalretra.mdm.component;

import android.content.Intent;
import android.net.Uri;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

final class OpenUrlRunnable implements Runnable {
	private WindowActionSheetTarget owner;
	private int actionIndex;


	OpenUrlRunnable(WindowActionSheetTarget owner, int index) {
		this.owner = owner;
		this.actionIndex = index;
	}

	@Override
	public final void run() {
		try {
			StringBuffer scriptBuffer = new StringBuffer();
			scriptBuffer.append("Window.cbActionSheet").append("('', 2, ")
					.append("'").append(this.actionIndex).append("'").append(")");
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
					+ scriptBuffer.toString(),
					this.owner.owner.webView);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(this.owner.url));
			this.owner.owner.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
