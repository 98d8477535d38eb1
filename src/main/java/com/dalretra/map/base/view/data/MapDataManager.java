/*
 * Keeps the map's saved view state in one lazily created instance. onInit loads zoom and center
 * from private SharedPreferences, falling back to the static defaults when nothing is saved, and
 * onSave copies the current zoom and origin from Map back into those preferences. onInit must run
 * before putValue, setLocationInfo or getValue, because they use the preferences it opens. The
 * instance also holds the screen size, a moving flag and the MapView for other code to read.
 */
package com.dalretra.map.base.view.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretra.map.base.Map;
import com.dalretra.map.base.common.data.DataManager;
import com.dalretra.map.base.view.MapView;

public class MapDataManager implements DataManager {

	private static MapDataManager instance = null;
	private boolean isMoving;
	/**
	 * Fallback values that onInit reads only when the preferences hold no saved entry;
	 * setDefaultLocal changes them, so it has to be called before onInit to have any effect.
	 */
	public static int zoom = 8;
	private static int originDX = -359;// 默认的地图原点X(首次显示地图时使用)
	private static int originDY = 15097;// 默认的地图原点Y(首次显示地图时使用)

    private SharedPreferences mPrefere;
    private SharedPreferences.Editor mEditor;

    private int mZoom;//地图当前的缩放级别
    private int mCenterX;//地图当前的中心X
    private int mCenterY;//地图当前的中心Y

    private MapView mMapView;//地图调用类

    private int nWidth, nHeight;
    
    public static void setDefaultLocal(int oX, int oY){
    	originDX = oX;
    	originDY = oY;
    }
    
    public static void setDefaultLocal(int z, int oX, int oY){
    	zoom = z;
    	originDX = oX;
    	originDY = oY;
    }
    
    /**
     * Records the new screen size for getScreenWidth and getScreenHeight and returns true on every
     * call.
     */
    public boolean isConfigChanged(int nWidth, int nHeight){
		this.nWidth = nWidth;
		this.nHeight = nHeight;
    	return true;
    }
    
    public int getScreenHeight(){
    	return nHeight;
    }
    
    public int getScreenWidth(){
    	return nWidth;
    }
    
	public static MapDataManager getInstance() {
		if (instance == null) {
			instance = new MapDataManager();
		}
		return instance;
	}

	private MapDataManager() {
		super();
	}

	@Override
	public void onInit(Context context) {
		mPrefere = context.getSharedPreferences("dalretra", Context.MODE_PRIVATE);
        mEditor = mPrefere.edit();

        // These keys match the ones written by onSave and setLocationInfo, so a saved view takes
        // priority over the static defaults.
        mZoom = mPrefere.getInt("zoom", zoom);
        mCenterX = mPrefere.getInt("originDX", originDX);
        mCenterY = mPrefere.getInt("originDY", originDY);
	}

	@Override
	public void onSave(Context context) {
        Map map = Map.getInstance();

        mZoom = map.getZoom();
        mCenterX = map.getOriginDX();
        mCenterY = map.getOriginDY();
        
        putValue("zoom", mZoom);
        putValue("originDX", mCenterX);
        putValue("originDY", mCenterY);

	}

    public void setMapZoom(int z){
    	mZoom = z;
    }
	
    public void setMapView(MapView mv){
    	setmMapView(mv);
    }
    
	/**
	 * Each call opens its own editor and commits, so onSave's three values are written as three
	 * separate commits.
	 */
	public void putValue(String key,int value) {
        mEditor = mPrefere.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void setLocationInfo(int zoom, int localx, int localy){
    	putValue("zoom", zoom);
		putValue("originDX", localx);
		putValue("originDY", localy);
    }

    public String getValue(String key) {
        return mPrefere.getString(key, null);
    }
    
	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}

	public int getMZoom() {
		return mZoom;
	}
	public int getMCenterX() {
		return mCenterX;
	}
	public int getMCenterY() {
		return mCenterY;
	}
	public MapView getmMapView() {
		return mMapView;
	}
	public void setmMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}
}
