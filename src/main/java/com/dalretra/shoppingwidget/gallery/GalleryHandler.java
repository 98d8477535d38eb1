/*
 * Passes each message's what code to the gallery's handleGestureMessage, on the thread where the
 * handler was created.
 */
package com.dalretra.shoppingwidget.gallery;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler
{
	private GalleryView gallery;
	
	GalleryHandler(GalleryView gallery) {
		super();
		this.gallery = gallery;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		gallery.handleGestureMessage(msg.what);
	}
};
