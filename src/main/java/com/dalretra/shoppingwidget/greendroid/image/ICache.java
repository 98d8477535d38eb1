package com.dalretra.shoppingwidget.greendroid.image;

import android.graphics.Bitmap;

/**
 * 缓存接口
 *
 */
public interface ICache {
	/**
	 * 加入图片到缓存
	 */
    public void put(String key, Bitmap entry);

    /**
     * 获取缓存中的图片
     */
    public Bitmap get(String key, boolean loadBigSizeImage);
}
