/*
 * Hosts the map screen: it initializes MapDataManager, inflates the layout that holds the MapView,
 * saves map data on pause, and removes the MapView's task from the shared TaskThread on destroy.
 */
package com.dalretra.map.base;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.map.R;
import com.dalretra.map.base.util.task.TaskThread;
import com.dalretra.map.base.view.MapView;
import com.dalretra.map.base.view.data.MapDataManager;

public class CityGuide extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The last view is read before the MapView gets its size and loads it.
		MapDataManager.getInstance().onInit(this);
        setContentView(R.layout.main);
        MapView mv = (MapView) this.findViewById(R.id.MapView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MapDataManager.getInstance().onSave(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is looked up again because onCreate keeps it only in a local variable.
		TaskThread.instance.removeTask((MapView) findViewById(R.id.MapView));
	}

}
