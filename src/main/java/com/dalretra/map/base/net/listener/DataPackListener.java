/*
 * Tile-data callbacks: save a tile locally, return it with a success flag, handle integer
 * longitude/latitude.
 */
package com.dalretra.map.base.net.listener;

import com.dalretra.map.base.Tile;

public interface DataPackListener {
	
	//将数据组建保存本地
	void saveTileData(Tile tile);
	
	//将数据丢给回调方，去更新ui或者逻辑层
	void setBackTile(Tile tile, boolean succeed);
	
	//根据经纬度，把需要请求的当前tile刷屏需要下载的区块范围算出来
	void latLon2XY(int lon, int lat);

}
