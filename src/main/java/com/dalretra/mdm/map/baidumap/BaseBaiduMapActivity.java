/*
 * Prepares a map screen for subclasses to build on. onCreate sets the layout, starts the map
 * manager with a key read from properties, and stores the map view, its controller and a search
 * object in public fields. The return image finishes the activity. Both helpers turn degrees into
 * integer micro-degrees by multiplying by one million and rounding.
 */
package com.dalretra.mdm.map.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.ResourcesUtil;

/**
 * 百度地图界面基类：布局baidumap（地图和返回按钮），用百度地图密钥初始化的BMapManager、地图控制器和搜索服务
 */
public class BaseBaiduMapActivity extends Activity {
	public BMapManager mapManager;
	public MapView mapView;
	public MapController mapController;
	public MKSearch search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutResIndentifier("baidumap"));
		mapManager = new BMapManager(getApplication());
		mapManager.init(PropertiesUtil.readValue("module_baidu_map_key"));
		mapView = (MapView) findViewById(ResourcesUtil.getIDResIndentifier("bmapsView"));
		mapController = mapView.getController();
		search = new MKSearch();
		findViewById(ResourcesUtil.getIDResIndentifier("map_return_img")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 取Intent中以度为单位的坐标（float），换算为微度，没有时为0
	 */
	public int getCoordinateExtra(String key) {
		// A missing extra gives 0. The value arrives as a float, so near 100 degrees its last
		// digit or two can differ from the decimal that was sent.
		return (int) Math.round(getIntent().getFloatExtra(key, 0f) * 1E6);
	}

	/**
	 * 以度为单位的坐标文本换算为微度，如"39.915"得39915000
	 */
	public static int convertLatLong(String degrees) {
		// Spaces around the text are trimmed first; text that is not a number throws
		// NumberFormatException.
		return (int) Math.round(Double.parseDouble(degrees.trim()) * 1E6);
	}
}
