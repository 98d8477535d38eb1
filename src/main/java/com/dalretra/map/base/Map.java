/*
 * Holds the state of the single map view: a center point in pixel coordinates at the current zoom,
 * the view size, and a cache of tile images keyed by zoom and cell. getTiles turns the center and
 * size into a grid of cells widened by BORDER, places each cell on screen and fills it from the
 * cache or with Tile.DEFAULT. Once the center stops changing, getTiles calls adjustCache, which
 * queues missing cells on the MapWorker and evicts cells outside the grid. The worker reads the
 * grid back through isOutRect to drop stale requests and returns images through addTileToCache.
 * Zoom changes rescale the center by the SCALE ratio, reusing centers remembered per zoom in
 * offsetTable until the view moves.
 */
package com.dalretra.map.base;

import com.dalretra.map.base.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class Map {
	public static final int DEFAULT_WIDTH = 320 ;
	public static final int DEFAULT_HEIGHT = 320;
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static Map INSTANCE;
	
	/**
	 * Zoom is an index into SCALE, whose 14 entries run from 0 to 13, so ZOOM_MAX is its last
	 * index; setZoom and forwardLocation ignore zooms outside ZOOM_MIN..ZOOM_MAX.
	 */
	public static final int ZOOM_MAX = 13;
	public static final int ZOOM_MIN = 3;
	/**
	 * 地图放大缩小对应比例尺
	 */
	public static final int[] SCALE = {1800000, 800000, 400000, 200000, 
			100000, 40000, 20000, 10000, 4000, 2000, 1000, 400, 200, 100 };
	
	/**
	 * 循环缓冲区边界扩展
	 */
	public static int BORDER = 1;
	
	/**
	 * 宽
	 */
	private int width = DEFAULT_WIDTH;
	
	/**
	 * 高
	 */
	private int height = DEFAULT_HEIGHT;
	
	/**
	 * 缓冲区宽
	 */
	private int cacheWidth = DEFAULT_WIDTH;
	
	/**
	 * 缓冲区高
	 */
	private int cacheHeight = DEFAULT_HEIGHT;
	
	/**
	 * 缩放级别
	 */
	private int zoom = 10;
	/**
	 * tile加载任务处理
	 */
	private MapWorker worker;
	/**
	 * 缓存基于增量偏移的tile
	 */
	private Hashtable<String, Object> cacheTiles;
	/**
	 * 初始化
	 */
	private boolean init;
	/**
	 * 方便索引的连接
	 */
	private static final String indexSymbol = "#";
	/**
	 * 每次最大缓存矩形并集区域的增量偏移量开始位置
	 */
	private int sCellX;
	/**
	 * 每次最大缓存矩形并集区域的增量偏移量开始位置
	 */
	private int sCellY;
	/**
	 * 每次最大缓存矩形并集区域的增量偏移量结束位置
	 */
	private int eCellX;
	/**
	 * 每次最大缓存矩形并集区域的增量偏移量结束位置
	 */
	private int eCellY;
	
	/**
	 * 相对0,0的坐标系
	 */
	private int originDX;
	
	/**
	 * 相对0,0的坐标系
	 */
	private int originDY;
	
	/**
	 * Center seen by the previous getTiles call; getTiles compares against it to tell whether the
	 * view is still being dragged.
	 */
	private int prevOriginDX;
	private int prevOriginDY;
	
	/**
	 * Set while the center keeps changing and cleared after getTiles has run adjustCache once for
	 * the resting view.
	 */
	private boolean calcAdjust = true;
	
	//各缩放级别的地图偏移量
	private Hashtable<Integer, int[]> offsetTable;
	
	private double latitude = -1;
	
	private double longitude = -1;
	
	
	
	public static Map getInstance(){
		if(INSTANCE == null){
			INSTANCE = new Map();
		}
		return INSTANCE;
	}
	
	private Map(){
		init();
	}
	
	private void init(){
		cacheTiles = new Hashtable<String, Object>();
		offsetTable = new Hashtable<Integer, int[]>();
	    // The worker's constructor starts its own polling thread, so building this singleton
	    // already starts tile loading.
	    worker = new MapWorker(this);
		init = true;
	}
	
	/**
	 * 图像框宽高变化
	 * @param newWidth
	 * @param newHeight
	 */
	public void resize(int newWidth, int newHeight){
		this.width = newWidth;
		this.height =newHeight;
		// The cache dimensions never shrink here and always cover the new view size.
		this.cacheWidth = Math.max(cacheWidth, width);
		this.cacheHeight = Math.max(cacheHeight, height);
	}
	
	/**
	 * 更改缓存区宽高 默认是宽高是DEFAULT_WIDTH * DEFAULT_HEIGHT
	 * @param newCacheWidth
	 * @param newCacheHeight
	 */
	public void setCacheSize(int newCacheWidth, int newCacheHeight){
		// A requested cache size no larger than the view falls back to the view size: 200 with a
		// 320-wide view gives 320.
		this.cacheWidth = newCacheWidth <= width? width : newCacheWidth;
		this.cacheHeight = newCacheHeight <= height? height : newCacheHeight;
	}
	
	/**
	 * 经纬度转需要渲染的地图数据
	 * @param lat
	 * @param lon
	 * @param zoom
	 */
	public void forwardLocation(String lat, String lon, int zoom){
		// The zoom is stored directly, with no rescaling of the current center, and the reply
		// replaces the center; the worker's parser listener later calls setOriginXY with the
		// returned point.
		if(zoom >= ZOOM_MIN && zoom <= ZOOM_MAX){
			this.zoom = zoom;
			worker.getLatLon2DeltXY(this.zoom, lat, lon);
		}
	}
	
	public int getOriginDX(){
		return originDX;
	}
	
	public int getOriginDY(){
		return originDY;
	}
	
	/**
	 * 初始化xy坐标系
	 * @param originDX 初始xy坐标系原点
	 * @param originDY 初始xy坐标系原点
	 */
	public void setOriginXY(int originDX, int originDY){
		this.originDX = originDX; 
		this.originDY = originDY;
		// Forgets the centers remembered for other zooms and records this one, so later zoom
		// changes scale from this point.
		offsetTable.clear();
		offsetTable.put(zoom, new int[]{this.originDX, this.originDY});
		Log.logMsg("originDX = " + this.originDX + ", originDY = " + this.originDY);
	}
	
	/**
	 * 设置tile管理器 用于获取tile资源
	 * @param manager
	 */
	public void setTileManager(TileManager manager){
		worker.setTileManager(manager);
	}
	
	/**
	 * 偏移
	 * @param mX x偏移量
	 * @param mY y偏移量
	 */
	public void move(int mX, int mY){
		// Moving invalidates every remembered per-zoom center, so the next zoom change rescales
		// from the moved center instead of restoring an old one.
		this.originDX += mX;
		this.originDY += mY;
		if(offsetTable.size() > 0){
			offsetTable.clear();
		}
	}
	
	/**
	 * 获取当前缩放级别
	 * @return zoom
	 */
	public int getZoom(){
		return zoom;
	}
	
	/**
	 * 新的缩放级别
	 * @param newZoom
	 */
	public void setZoom(int newZoom){
		// The same zoom, or one out of range, leaves everything unchanged.
		if(zoom == newZoom || newZoom < ZOOM_MIN || newZoom > ZOOM_MAX){
			return;
		}
		// Pending requests are dropped before the center is rescaled. adjustCache then queues
		// cells at the new zoom using the cell bounds from the last getTiles call, and evicts
		// every cached cell of another zoom.
		worker.clear();
		calcNextZoomOffset(newZoom);
		adjustCache();
	}
	
	/**
	 * 判断最大缓存矩形并集区域 是否过滤当前tile
	 * @param tile
	 * @return
	 */
	public boolean isOutRect(Tile tile){
		// Called from the worker's threads: a tile is stale if its zoom differs from the current
		// one or its cell lies outside the bounds stored by the last getTiles call. The bounds
		// themselves count as inside.
		if(zoom != tile.zoom){
			return true;
		}
		if(tile.cx < sCellX || tile.cx > eCellX){
			return true;
		}
		if(tile.cy < sCellY || tile.cy > eCellY){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取需要渲染的tiles
	 * @return
	 */
	public Vector<Tile> getTiles(){
		if(!init){
			return null;
		}
		// While the origin keeps changing between calls, nothing is loaded. The first call with an
		// unchanged origin runs adjustCache once, and since calcAdjust starts true, so does the
		// very first call.
		boolean diff = (originDX == prevOriginDX && originDY == prevOriginDY)?false:true;
		//显示区域开始和结束的增量偏移量
		sCellX = getCellX(width, true) - BORDER;
		// The bounds are inclusive and widened by BORDER cells on each side. They are kept in
		// fields because isOutRect and adjustCache read them later.
		eCellX = getCellX(width, false) + BORDER;

		sCellY = getCellY(height, true) - BORDER;
		eCellY = getCellY(height, false) + BORDER;
		if(diff){
			calcAdjust = true;
			this.prevOriginDX = originDX;
			this.prevOriginDY = originDY;
		}else{
			//如果用户停止拖动 那么对缓存信息进行再次调整
			if(calcAdjust){
				adjustCache();
				calcAdjust = false;
			}
		}
		
		//矫正开始到可见区域第一个点的坐标差
		int crtX = originDX - width / 2;
		int crtY = originDY - height / 2;
		// sCellX * Tile.WIDTH is the world left edge of the first column and crtX is the world x
		// at screen 0. So with crtX on a cell edge and BORDER 1, the first column starts one tile
		// width left of the screen.
		int offsetX = sCellX * Tile.WIDTH - crtX;
	    int offsetY = sCellY * Tile.HEIGHT - crtY;
	    
	    Vector<Tile> vec = new Vector<Tile>();
	    int r = 0;
	    int c = 0;
	    // Cells are emitted column by column, with x outer and y inner; r and c count columns and
	    // rows from the first cell, so each screen position is a whole number of tiles past
	    // offsetX/offsetY.
	    for(int i = sCellX; i <= eCellX; i++){
	    	c = 0;
	    	for(int j = sCellY; j <= eCellY; j++){
	    		Tile tile = new Tile();
	    		Object data = cacheTiles.get(getKey(zoom, i, j));
	    		int dwx = r * Tile.WIDTH + offsetX;
	    		int dwy = c * Tile.HEIGHT + offsetY;
	    		tile.x = dwx;
				tile.y = dwy;
				tile.cx = i;
				tile.cy = j;
				tile.zoom = zoom;
	    		// An uncached cell gets Tile.DEFAULT as a placeholder; nothing is requested here,
	    		// since loading only starts through adjustCache.
	    		if(data != null){
					tile.src = data;
				}else{
					tile.src = Tile.DEFAULT;
				}
				vec.addElement(tile);
	    		c++;
	    	}
	    	r++;
	    }
		return vec;
	}
	
	/**
	 * 获得MPoint对象
	 * @param x
	 * @param y
	 * @return
	 */
	public MPoint getMPointByXY(int x,int y){
		// Undoes the centering used in getTiles: with a 320 by 320 view, screen point (160, 160)
		// maps to the current center.
		int worldX = getOriginDX() + x - getWidth() / 2;
		int worldY = getOriginDY() + y - getHeight() / 2;
		return new MPoint(getZoom(), worldX, worldY);
	}
	
	/**
	 * 调整缓存
	 */
	private void adjustCache(){
		// Every uncached cell in the stored bounds is queued; the worker skips keys it already has
		// pending. Afterwards, everything outside the bounds or at another zoom is evicted.
		int startCellX = sCellX;
		int endCellX = eCellX;
		int startCellY = sCellY;
		int endCellY = eCellY;
		
		for(int i = startCellX; i <= endCellX; i++){
	    	for(int j = startCellY; j <= endCellY; j++){
	    		Tile tile = new Tile();
	    		Object data = cacheTiles.get(getKey(zoom, i, j));
				tile.cx = i;
				tile.cy = j;
				tile.zoom = zoom;
	    		if(data == null){
	    			worker.pushWaitTile(tile);
	    		}
	    	}
	    }
		clearCacheData(startCellX, endCellX, startCellY, endCellY);
	}
	
	/**
	 * 缓存增量tile
	 * @param tile
	 */
	void addTileToCache(Tile tile){
		// The key format matches getKey, so clearCacheData can parse the zoom and cell back out.
		String key = getKey(tile.zoom,tile.cx,tile.cy);
		cacheTiles.put(key,tile.src);
	}

	
	/**
	 * 缩放级别发生变化需要重新计算偏移
	 * @param newZoom
	 */
	private void calcNextZoomOffset(int newZoom){
		// A remembered center for the new zoom, or one rescaled from the nearest remembered zoom,
		// is tried first. Only when none is remembered is the current center rescaled. zoom is
		// assigned last because this fallback passes the old value in as the source scale.
		if(!searchLocalOffset(newZoom)){
			//如果当前缩放级没有曾经的记录 只有从任意地点开始做一次新的偏移
			toHandleOffset(originDX, originDY, zoom, newZoom);
		}
		zoom = newZoom;
	}
	
	private boolean searchLocalOffset(int newZoom){
		boolean success = true;
		Object offsetObj = offsetTable.get(newZoom);
		if(offsetObj != null){
			int[] offset = (int[]) offsetObj;
			originDX = offset[0];
			originDY = offset[1];
		}else{
			//搜寻最近的缩放级别做一次新的缩放
			int zoomScale = -1;
			int minScale = ZOOM_MAX;
			if(offsetObj == null && newZoom != 0){
				// Scans from ZOOM_MAX down, and only a strictly smaller distance replaces the
				// choice, so a tie goes to the higher zoom: with 8 and 12 remembered, newZoom 10
				// picks 12.
				for(int j = ZOOM_MAX; j >= ZOOM_MIN; j--){
					if(offsetTable.containsKey(j)){
						int interval = j - newZoom < 0 ? newZoom - j : j - newZoom;
						if(interval < minScale){
							minScale = interval;
							zoomScale = j;
						}
					}
				}
				offsetObj = offsetTable.get(zoomScale);
			}
			if(offsetObj != null){
				Log.logMsg("searchLocalOffset index at = " + zoomScale);
				int[] offset = (int[]) offsetObj;
				int originDX = offset[0];
				int originDY = offset[1];
				toHandleOffset(originDX, originDY,zoomScale,newZoom);
			}else{
				// False only when no zoom has a remembered center, for example right after move
				// cleared the table.
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * 名副其实重新计算偏移量
	 * @param originDX
	 * @param originDY
	 * @param zoom
	 * @param newZoom
	 */
	private void toHandleOffset(int originDX, int originDY, int zoom, int newZoom){
		// Multiplies by the old scale over the new one in long arithmetic, since SCALE values up
		// to 1800000 times a pixel offset overflow int. Zoom 10 to 11 is 1000/400, so 4000 becomes
		// 10000; the division truncates toward zero. The result is remembered for newZoom.
		long oDx = (long) SCALE[zoom] * originDX / SCALE[newZoom];
		long oDy = (long) SCALE[zoom] * originDY / SCALE[newZoom];
		this.originDX = (int)oDx;
		this.originDY = (int)oDy;
		offsetTable.put(newZoom, new int[]{this.originDX, this.originDY});
		Log.logMsg("新的偏移量坐标是:" + this.originDX + ", " + this.originDY);
	}
	
	public int getNewOffset(int originOffset, int zoom, int newZoom){
		// Same rescaling as toHandleOffset for a single coordinate, with no change to any state.
		return (int) ((long) SCALE[zoom] * originOffset / SCALE[newZoom]);
	}
	/**
	 * 以全球左上点为原点 适于xy坐标系(y轴向下)
	 * @param width
	 * @param s
	 * @return
	 */
	private int getCellX(int width, boolean s){
		// ccx is the world x of the view's left edge. Java division truncates toward zero, so a
		// negative ccx off a cell edge is stepped down to its floor: with any tile width above 10,
		// ccx = -10 gives 0, then -1.
		int ccx = originDX - width / 2; //相对于0,0的坐标系
		int cellX = 0;
		if(s){
			cellX = ccx / Tile.WIDTH;
			if(ccx < 0 && ccx % Tile.WIDTH != 0){
				cellX--;
			}
		}else{
			// The right edge ccx + width is exclusive, so a positive edge exactly on a cell
			// boundary steps back to the cell holding the last pixel: an edge of 2 * Tile.WIDTH
			// gives cell 1. A negative edge off a boundary is floored as for the start.
			ccx += width;
			cellX = ccx / Tile.WIDTH;
			if(ccx > 0){
				if(ccx % Tile.WIDTH == 0){
					cellX--;
				}
			}else if(ccx % Tile.WIDTH != 0){
				cellX--;
			}
		}
		return cellX;
	}
	
	//y轴向下
	private int getCellY(int height, boolean s){
		int ccy = originDY - height / 2; //相对于0，0的点，看需要偏移多少
		int cellY = 0;
		if(s){
			// Same start-cell rule as getCellX.
			cellY = ccy / Tile.HEIGHT;
			if(ccy < 0 && ccy % Tile.HEIGHT != 0){
				cellY--;
			}
		}else{
			ccy += height;
			cellY = ccy / Tile.HEIGHT;
			// For the end cell, any negative bottom edge steps down one, and a positive edge on a
			// cell boundary steps back one; an edge of exactly 0 stays at cell 0.
			if(ccy < 0){
				cellY--;
			}else if(ccy > 0){
				if(ccy % Tile.HEIGHT == 0){
					cellY--;
				}
			}
		}
		return cellY;
	}
	
	/**
	 * 清楚不需要的缓存
	 * @param startCellX
	 * @param endCellX
	 * @param startCellY
	 * @param endCellY
	 */
	private void clearCacheData(int startCellX, int endCellX, int startCellY, int endCellY){
		Enumeration<String> e = cacheTiles.keys();
		while(e.hasMoreElements()){
			String id = e.nextElement();
			int zoom = getItem(id, 0);
			int cx = getItem(id, 1);
			int cy = getItem(id, 2);
			// Entries at another zoom or outside the inclusive bounds are removed, using the zoom
			// and cell parsed back from each key.
			if(this.zoom != zoom ||
					 cx < startCellX ||
					 cx > endCellX ||
					 cy < startCellY ||
					 cy > endCellY){
				cacheTiles.remove(id);
			}
		}
	}
	
	private int getItem(String id, int level){
		int index = -1;
		switch (level) {
			case 0://获得zoom
				// Relies on getKey's layout: two zoom digits, cx, '#', cy. For "0512#-3", the zoom
				// is "05". cx runs from index 2 up to the '#' found from index 3 on, giving 12,
				// because cx has at least one character. cy is everything after the first '#',
				// giving -3.
				index = Integer.parseInt(id.substring(0, 2));
				break;
			case 1://获得cx
				index = Integer.parseInt(id.substring(2, id.indexOf(indexSymbol, 3)));
				break;
			case 2://获得cy
				index = Integer.parseInt(id.substring(id.indexOf(indexSymbol) + 1));
				break;
		}
		return index;
	}
	
	/**
	 * 对tile进行唯一标示 level = zoom + cellX + cellY
	 * @param _zoom
	 * @param cellX 是增量
	 * @param cellY 是增量
	 * @return
	 */
	private String getKey(int _zoom, int cellX, int cellY){
		// Zooms below 10 get a leading '0', so every zoom from 3 to 13 fills exactly the first two
		// characters: zoom 5 with cell (12, -3) gives "0512#-3".
		return (_zoom > 9) ? new StringBuffer().append(_zoom).append(cellX).append(indexSymbol).append(cellY).toString() :
								new StringBuffer().append('0').append(_zoom).append(cellX).append(indexSymbol).append(cellY).toString();
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public void loadLastBrowseMap(int zoom, int originDX, int originDY){
		// setOriginXY must follow setZoom, so the restored center overwrites the rescaled one and
		// becomes the only remembered center. Every resulting cell, placeholders included, then
		// goes to the worker to be read from the tile manager.
		setZoom(zoom);
		setOriginXY(originDX, originDY);
		Vector<Tile> vec = getTiles();
		for(Iterator<Tile> it = vec.iterator(); it.hasNext();){
			Tile tile = it.next();
			worker.loadLastBrowseTile(tile);
		}
	}
	
	public void otherBrowserMap(int zoom, int originDX, int originDY){
		// Arms the worker's request flag before the zoom and center are switched.
		worker.start();
		setZoom(zoom);
		setOriginXY(originDX, originDY);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
}
