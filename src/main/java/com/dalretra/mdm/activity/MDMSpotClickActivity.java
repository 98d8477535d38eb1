/*
 * Forwards each panorama hotspot click to the current page by script, after the base class has
 * handled it.
 */
package com.dalretra.mdm.activity;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.shoppingwidget.widget.PanoramaActivity;

/**
 * The panorama that a page opens with 3D.panoramaShow. A hotspot click is handed to the current page as
 * <prefix>3D.cbSpotClick(0, 2, identifier).
 */
public class MDMSpotClickActivity extends PanoramaActivity {

	@Override
	public void onSpotClick(long spotId) {
		super.onSpotClick(spotId);
		// The id is written as a bare number: spot 42 gives 3D.cbSpotClick(0, 2, 42).
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "3D.cbSpotClick(0, 2, " + spotId + ")");
	}
}
