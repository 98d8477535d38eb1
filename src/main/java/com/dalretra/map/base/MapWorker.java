/*
 * Fetches map tiles for Map and feeds the results back into its cache. pushWaitTile skips keys
 * already pending and hands cells to a background thread. That thread always takes the queued cell
 * closest to the map center and drops it when Map.isOutRect reports it stale. Otherwise it loads
 * the cell from the TileManager, if the SD card is usable and the manager has it, or registers a
 * serial id with the parser and sends a network request. The parser's listener caches tiles, saves
 * them to the manager and applies lat/lon answers as the new center; each outcome clears the
 * cell's pending key so it can be requested again.
 */
package com.dalretra.map.base;

import com.dalretra.map.base.net.NetConnector;
import com.dalretra.map.base.net.NetDataParser;
import com.dalretra.map.base.net.NetEntity;
import com.dalretra.map.base.net.http.HttpConnector;
import com.dalretra.map.base.net.listener.DataPackListener;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.base.task.TaskManager;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.task.Task;
import com.dalretra.map.base.util.task.TaskThread;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 地图任务处理类
 */
public class MapWorker implements Task{
	public static final int BATCH_COUNT = 1;
	
	private static NetConnector connector;
	
	private Map map;
	
	private TileManager tileManager;
	
	private NetDataParser dpParser;
	
	private TileCallBackListener callBack;
	
	/**
	 * Set by start() and by each reply, error or manager callback; cleared by run() when it takes
	 * a tile.
	 */
	private boolean request;
	
	/**
	 * Keys of queued or in-flight cells, in the same format as Map's cache keys, mapped to a
	 * serial id; only used to stop duplicate requests.
	 */
	private Hashtable<String, Integer> waitForSendTiles;
	
	/**
	 * Polled by run(), which sends from it only while request is set.
	 */
	private Vector<Tile> sendQueue;
	
	//轮询线程
	private TileWorkerThread mTileThread;
	
	private int serialID;
	
	public MapWorker(Map map){
		this.map = map;
		dpParser = new NetDataParser();
		dpParser.setListener(new DataPackImpl());
		// connector is static, so each MapWorker built replaces the shared connector and its
		// listener.
		connector = new HttpConnector();
		connector.setListener(new NetImpl());
		callBack = new TileCallBackImpl();
		waitForSendTiles = new Hashtable<String, Integer>();
		sendQueue = new Vector<Tile>();
		// TaskThread polls this worker through run(), while the separate thread serves the
		// per-tile queue.
		TaskThread.instance.pushTask(this);
		mTileThread = new TileWorkerThread();
		mTileThread.start();
	}
	
	public void setTileManager(TileManager tileManager){
		this.tileManager = tileManager;
	}
	
	public void pushWaitTile(Tile tile){
		//处于已经停止状态 那么清除过滤缓存
		if(!TaskManager.getInstance().isTileTaskRunning()){
			waitForSendTiles.clear();
		}
		String key = getTileKey(tile);
		// A cell already pending is not queued a second time.
		if(!waitForSendTiles.containsKey(key)){
				mTileThread.addTile(tile);
				waitForSendTiles.put(key, getSerialID());
		}
	}
	
	private void removeWaitTile(Tile tile){
		if(tile != null){
			waitForSendTiles.remove(getTileKey(tile));
		}
	}
	
	public void clear(){
		// Drops every pending key, queued tile and in-flight network entity; zoom changes and the
		// lat/lon lookup call this first.
		waitForSendTiles.clear();
		connector.clearAllEntity();
		sendQueue.removeAllElements();
		mTileThread.removeAllTile();
	}
	
	public void start(){
		request = true;
	}

	private int getSerialID(){
		return this.serialID++;
	}
	
	@Override
	public boolean run(){
		try {
			int length = sendQueue.size();
			// Sends at most two tiles per call, nearest to the center first. A stale tile re-arms
			// the flag and ends the call.
			if(request && length > 0){
				for (int i = 0, len = Math.min(2, length); i < len; i++) {
					request = false;
					int min = getMinRange(sendQueue, length);
					length--;
					Tile tile = sendQueue.elementAt(min);
					sendQueue.removeElementAt(min);
					boolean isOut = map.isOutRect(tile);
					//是否过滤超出缓存区域的文件请求
					if(isOut){
						removeWaitTile(tile);
						start();
						return false;
					}
					Vector<Tile> matchTiles = new Vector<Tile>();
					matchTiles.addElement(tile);
					int serialID = getSerialID();
					dpParser.addMatchTiles(serialID, matchTiles);
					getImage(tile, serialID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 以当前显示中心为基准取离中心最近的tiles进行数据抓取
	 * @param vec
	 * @return
	 */
	private int getMinRange(Vector<Tile> vec, int size){
		if(size == 1){
			return 0;
		}else if(size > 1){
			// Uses the Manhattan distance from the map center to each tile's pivot. The scan runs
			// from the end and only a strictly smaller distance wins, so a tie goes to the later
			// tile; size 1 returns 0 without measuring, and size 0 returns -1.
			int minRange = Integer.MAX_VALUE;
			int index = -1;
			int px = map.getOriginDX();
			int py = map.getOriginDY();
			for(int i = size - 1; i >= 0; i--){
				try {
					Tile tile = vec.elementAt(i);
					int distanceX = px - tile.getPivotX();
					int distanceY = py - tile.getPivotY();
					int range = Math.abs(distanceX) + Math.abs(distanceY);
					if(range < minRange){
						index = i;
						minRange = range;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.logMsg(vec.size() + " getMinRange index:" + i);
				}
			}
			return index;
		}
		return -1;
	}
	
	private void getImage(Tile tile, int serialID){
		NetEntity entity = new NetEntity(tile, serialID);
		connector.send(entity);
	}
	
	public void getLatLon2DeltXY(int zoom, String lat, String lon){
		clear();
		// The answer reaches DataPackImpl.latLon2XY, which sets the map center.
		NetEntity entity = new NetEntity(zoom, lat, lon, getSerialID());
		connector.send(entity);
	}

	class NetImpl implements NetListener{
		@Override
		public void finish(byte[] data) {
			// Each reply or error re-arms the request flag before the bytes are parsed.
			start();
			dpParser.addPackData(data);
		}

		@Override
		public void error(String msg) {
			start();
			Log.logMsg(msg);
		}

		@Override
		public void remove(Tile tile) {
			removeWaitTile(tile);
		}		
	}
	
	private String getTileKey(Tile tile){
		return getKey(tile.zoom, tile.cx, tile.cy);
	}
	
	private String getKey(int zoom, int cellX, int cellY){
		// Must produce the same string as Map.getKey, so pending keys and cache keys agree.
		return (zoom > 9) ? new StringBuffer().append(zoom).append(cellX).append('#').append(cellY).toString() :
			new StringBuffer().append('0').append(zoom).append(cellX).append('#').append(cellY).toString();
	}
	
	private class TileCallBackImpl implements TileCallBackListener{
		

		@Override
		public void setBackTileData(Tile tile) {
			// A null tile, or one without data, is not cached, but its pending key is still
			// removed.
			if(tile != null && tile.src != null){
				map.addTileToCache(tile);
			}
			removeWaitTile(tile);
			start();
		}
	}
	
	private class DataPackImpl implements DataPackListener{
		@Override
		public void latLon2XY(int x, int y) {
			// The returned point is shifted by 160 on each axis before becoming the center;
			// setOriginXY also resets the remembered per-zoom centers.
			int dx = x - 160;
			int dy = y - 160;
			map.setOriginXY(dx, dy);
		}

		@Override
		public void setBackTile(Tile tile, boolean savaDH) {
			// The tile is cached only when the parser passes savaDH and the tile carries data; its
			// pending key is removed either way.
			if(savaDH && tile.src != null){
				map.addTileToCache(tile);
			}
			removeWaitTile(tile);
		}

		@Override
		public void saveTileData(Tile tile) {
			saveToTileManager(tile);
		}
	}
	
	private void saveToTileManager(Tile tile){
		if(tileManager != null){
			tileManager.saveTileData(tile);
		}
	}
	
	private boolean isTileExistInManager(Tile tile){
		return tileManager != null ? tileManager.isTileDataExist(tile) : false;
	}
	
	private void getTileDataFromManager(Tile tile){
		if(tileManager != null){
			tileManager.getTileData(callBack, tile);
		}
	}
	
	public void loadLastBrowseTile(Tile tile){
		if(tileManager != null){
			// Goes straight to the manager without the pending-key filter or the SD-card check,
			// and re-arms the request flag first.
			start();
			tileManager.getTileData(callBack, tile);
		}
	}
	
	class TileWorkerThread extends Thread {
		volatile boolean stopped;
		
		protected Vector<Tile> _tileList = new Vector<Tile>();
		
		public void addTile(Tile tile){
			synchronized (_tileList) {
				_tileList.addElement(tile);
				// Wakes the thread blocked in getTile.
				_tileList.notify();
			}
		}
		
		public void removeAllTile(){
			synchronized (_tileList) {
				_tileList.removeAllElements();
			}
		}
		
		private Tile getTile() {
			synchronized (_tileList) {
				Tile tile = null;
				// Waits once when the list is empty; a wake-up that still finds it empty returns
				// null, and run loops back to wait again.
				if (_tileList.size() == 0) {
					try {
						_tileList.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (_tileList.size() != 0) {
						int index = getMinRange(_tileList, _tileList.size());
						tile = _tileList.elementAt(index);
						_tileList.removeElementAt(index);
					}
				} else {
					int index = getMinRange(_tileList, _tileList.size());
					tile = _tileList.elementAt(index);
					_tileList.removeElementAt(index);
				}
				return tile;
			}
		}

		@Override
		public void run() {
			while (!stopped) {
				final Tile tile = getTile();
				if (tile == null) {
					continue;
				}
				// Stale cells are dropped before any work. Otherwise the SD-card flag and the
				// manager lookup choose between a local load answered through callBack and a
				// network request matched by serial id.
				boolean isOutRect = map.isOutRect(tile);
				if(isOutRect) {
					removeWaitTile(tile);
				}else if(MapConfig.isSDcardEnable && isTileExistInManager(tile)){
					getTileDataFromManager(tile);
				}else{
					Vector<Tile> matchTiles = new Vector<Tile>();
					matchTiles.addElement(tile);
					int serialID = getSerialID();
					dpParser.addMatchTiles(serialID, matchTiles);
					getImage(tile, serialID);
				}
			}
		}
	}
}
