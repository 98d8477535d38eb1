/*
 * Keeps bitmaps in memory keyed by string, each held through a SoftReference so the garbage
 * collector may reclaim it under memory pressure. The constructor registers the cache with the
 * application's low-memory listeners, and the low-memory callback clears the whole map.
 */
package com.dalretra.shoppingwidget.greendroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalretra.shoppingwidget.greendroid.app.GDApplication.OnLowMemoryListener;
import com.dalretra.shoppingwidget.greendroid.util.GDUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmap缓存,当gc线程报告内存不足的时候会自动清除
 *
 */
public class ImageMemCache implements OnLowMemoryListener, ICache {
    private final HashMap mSoftCache;
    
	private final String LOG_TAG="ImageCache";

    public ImageMemCache(Context context) {
        mSoftCache = new HashMap();
        GDUtils.getGDApplication(context).registerOnLowMemoryListener(this);
    }

    /**
     *返回缓存实例
     */
    public static ICache from(Context context) {
        return GDUtils.getImageCache(context);
    }

    public void flush() {
        mSoftCache.clear();
    }

    @Override
    public Bitmap get(String key,  boolean loadBigSizeImage) {
        Bitmap bitmap = null;
        SoftReference reference = (SoftReference) mSoftCache.get(key);
        if (reference != null) {
            bitmap = (Bitmap) reference.get();
            // An entry whose bitmap was already collected is removed and null is returned; the
            // loadBigSizeImage flag has no effect in this cache.
            if(bitmap == null){
            	mSoftCache.remove(key);
            }
        } 
        return bitmap;
    }

    public void onLowMemoryReceived() {
        flush();
    }

    @Override
    public void put(String key, Bitmap entry) {
    	Log.i(LOG_TAG, "已经加入缓存  " + key);
        mSoftCache.put(key, new SoftReference(entry));
    }
}
