/*
 * Abstract callback handed the Bitmap once an image load succeeds.
 */
package com.dalretra.mdm.callback;

import android.graphics.Bitmap;

public abstract class ImageLoadCallback {
	
	public abstract void loadSuccess(Bitmap bitmap);

}
