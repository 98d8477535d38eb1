/*
 * Sets up the Universal Image Loader singleton when the application starts, after
 * ShoppingApplication's own onCreate has run.
 */
package com.dalretra.mdm.universalimage;

import com.dalretra.shoppingwidget.application.ShoppingApplication;

import com.dalretra.mdm.image2.ResourceImageDownloader;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends ShoppingApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// Worker threads run at priority 3 (5 minus 2), the memory cache holds 2 * 1024 * 1024 =
		// 2,097,152 bytes, disc cache files are named by MD5 hash, images come through
		// ResourceImageDownloader, and LIFO serves the newest queued request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCacheSize(2 * 1024 * 1024)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.imageDownloader(new ResourceImageDownloader(getApplicationContext()))
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
