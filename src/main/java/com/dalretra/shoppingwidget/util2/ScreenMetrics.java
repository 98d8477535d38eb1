/*
 * Static helpers that read the pixel width and height from the display metrics of a context's
 * resources; nothing is cached, so each call reads them again.
 */
package com.dalretra.shoppingwidget.util2;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public final class ScreenMetrics {

	public static int getWidth(final Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(final Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
