package com.dalretra.map.base;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.map.R;
import com.dalretra.map.base.view.MapView;

public class CityGuide extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The view with this id in the main layout must be a MapView, or the cast throws.
        setContentView(R.layout.main);
        MapView mv = (MapView) this.findViewById(R.id.MapView);
	}

}
