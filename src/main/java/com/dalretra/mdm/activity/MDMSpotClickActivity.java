package com.dalretra.mdm.activity;

import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.shoppingwidget.widget.PanoramaActivity;

/**
 * The panorama that a page opens with 3D.panoramaShow. A hotspot click is handed to that page as
 * <prefix>3D.cbSpotClick(0, 2, identifier).
 */
public class MDMSpotClickActivity extends PanoramaActivity {

	/** The page that opened the panorama, set by ThirdDimensionCallback before the start. */
	public static WebView pageView;

	@Override
	public void onSpotClick(long spotId) {
		super.onSpotClick(spotId);
		if (pageView != null) {
			pageView.loadUrl(Constants.JS_OBJECT_PREFIX + "3D.cbSpotClick(0, 2, " + spotId + ")");
		}
	}
}
