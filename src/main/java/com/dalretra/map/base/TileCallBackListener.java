package com.dalretra.map.base;

/**
 * 加载图片，回调方法。
 */

public interface TileCallBackListener {

	// 设置反回数据
	void setBackTileData(Tile tile);
}
