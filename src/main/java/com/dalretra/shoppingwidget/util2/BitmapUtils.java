/*
 * Static bitmap helpers: picking a decode sample size, looking up resource ids through the
 * application instance, wrapping bitmaps, and recycling a map's bitmaps.
 */
package com.dalretra.shoppingwidget.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalretra.shoppingwidget.application.ShoppingApplication;

import java.util.HashMap;
import java.util.Iterator;

public final class BitmapUtils {
    /**
     * With -1 the result is 1. Otherwise it takes ceil(sqrt(pixels/requestedSize)) and rounds
     * small values up to a power of two: 1000x800 with 100000 gives ceil(2.83)=3, then 4. Values
     * above 8 round up to a multiple of 8: 4000x3000 gives 11, then 16.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int requestedSize) {
        int size = 1;

        final double width = options.outWidth;
        final double height = options.outHeight;
        int sampleSize;

        if (requestedSize == -1) {
            sampleSize = 1;
        } else {
            sampleSize = (int) Math.ceil(Math.sqrt(width * height / requestedSize));
        }
        if (128 >= sampleSize && requestedSize == -1) {
            sampleSize = 1;
        }
        if (sampleSize <= 8) {
            while (size < sampleSize) {
                size <<= 1;
            }
        } else {
            size = (sampleSize + 7) / 8 * 8;
        }
        return size;
    }
    
    /**
     * Builds "package:type/name" and looks it up; this needs ShoppingApplication.onCreate to have
     * run, and an unknown name gives 0.
     */
    public static int getResourceId(final String type,final String name){
    	return ShoppingApplication.getInstance().getResources()
    			.getIdentifier(ShoppingApplication.getInstance().getPackageName() +":"+ type + "/"
						+ name, null, null);
    }
    
    public static Drawable toDrawable(final Bitmap bitmap){
    	return new BitmapDrawable(bitmap);
    }
    
    /**
     * Each value must be a Bitmap, or the cast fails. The map is left unchanged and keeps its
     * recycled entries.
     */
    public static void recycleBitmaps(final HashMap bitmaps){
    	 if(bitmaps != null && !bitmaps.isEmpty()){
         	Iterator iter = bitmaps.values().iterator();
         	while(iter.hasNext() ) {
         		Bitmap bitmap = (Bitmap)iter.next();
         		if(bitmap != null  
         				&& !bitmap.isRecycled()){
         			bitmap.recycle();
         			Log.i("ResourceClean","cleanBitmap");
         		}
         	}
         }
    }
    
}
