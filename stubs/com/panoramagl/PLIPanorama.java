// Stand-in for PanoramaGL (renderer, not served): a panorama that holds hotspots.
package com.panoramagl;

import com.panoramagl.hotspots.PLHotspot;

public interface PLIPanorama {
	void addHotspot(PLHotspot hotspot);

	void removeAllHotspots();
}
