/*
 * Static helpers that reach the application-wide executor and image cache. They cast the
 * application context to GDApplication, so the app's Application class must be GDApplication or a
 * subclass, or every call throws ClassCastException.
 */
package com.dalretra.shoppingwidget.greendroid.util;

import android.content.Context;

import com.dalretra.shoppingwidget.greendroid.app.GDApplication;
import com.dalretra.shoppingwidget.greendroid.image.ICache;

import java.util.concurrent.ExecutorService;

public class GDUtils {

    private GDUtils() {
    }
    
    public static ExecutorService getExecutor(Context context) {
        return getGDApplication(context).getExecutor();
    }
    
    public static GDApplication getGDApplication(Context context) {
        return (GDApplication) context.getApplicationContext();
    }
    
    public static ICache getImageCache(Context context) {
        return getGDApplication(context).getImageCache();
    }
}
