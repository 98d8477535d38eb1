// Stand-in for PanoramaGL (renderer, not served): an image is the bitmap it was made from.
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage {
	private final Bitmap bitmap;

	private PLImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static PLImage imageWithBitmap(Bitmap bitmap, boolean copy) {
		return new PLImage(copy ? bitmap.copy(bitmap.getConfig(), false) : bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
