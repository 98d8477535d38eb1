// Stand-in for PanoramaGL (renderer, not served): the events a PLView reports.
package com.panoramagl;

import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.structs.PLPosition;

public class PLViewEventListener {
	public void onDidClickHotspot(PLIView view, PLHotspot hotspot, CGPoint screenPoint, PLPosition scene3DPoint) {
	}
}
