// Stand-in for PanoramaGL (renderer, not served): decodes a raw image resource.
package com.panoramagl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PLUtils {
	public static Bitmap getBitmap(Context context, int resourceId) {
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resourceId));
	}
}
