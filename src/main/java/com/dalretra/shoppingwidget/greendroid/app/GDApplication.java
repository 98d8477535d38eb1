/*
 * Creates one fixed pool of five threads and one image cache the first time each is asked for, and
 * keeps them for the life of the application. Low-memory listeners are held through weak
 * references, so registering one does not keep it alive. onLowMemory calls each listener that is
 * still alive.
 */
package com.dalretra.shoppingwidget.greendroid.app;

import android.app.Application;

import com.dalretra.shoppingwidget.greendroid.image.ICache;
import com.dalretra.shoppingwidget.greendroid.image.ImageSDcardCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application base of the widgets: holds the image cache, a shared executor and the listeners
 * told about low memory. The cache is the SD card cache, which decodes a fresh bitmap on each
 * get, since callers recycle the bitmaps they get.
 */
public class GDApplication extends Application {

	public static interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	private static final int CORE_POOL_SIZE = 5;

	private ExecutorService mExecutorService;
	private ICache mImageCache;
	/**
	 * Weak references: a listener that nothing else holds is collected and later removed from this
	 * list.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

	public ExecutorService getExecutor() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE);
		}
		return mExecutorService;
	}

	public ICache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageSDcardCache(this);
		}
		return mImageCache;
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		// null is ignored; registering the same listener twice makes it be called twice.
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Listeners that are gone are dropped on the way.
		for (int i = mLowMemoryListeners.size() - 1; i >= 0; i--) {
			OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
			}
		}
	}
}
