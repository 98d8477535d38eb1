/*
 * Contract for one bitmap transformation step that returns the transformed bitmap.
 */
package com.dalretra.shoppingwidget.greendroid.image;

import android.graphics.Bitmap;

public interface ImageProcessor {
    public Bitmap processImage(Bitmap bitmap);
}
