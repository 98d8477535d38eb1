/*
 * Local tile storage: check, save, and load through a callback.
 */
package com.dalretra.map.base;

public interface TileManager {

	/**
	 * 从本地获取图片 src !=null请求成功
	 */
	void getTileData(TileCallBackListener backData, Tile tile);
	
	/**
	 * 判断本地是否存在该图片
	 */
	boolean isTileDataExist(Tile tile);

	/**
	 * 存储本地图片
	 */
	void saveTileData(Tile tile);
}
