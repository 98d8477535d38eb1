// Stand-in for PanoramaGL (renderer, not served): keeps the image given for each cube face and
// the hotspots, instead of drawing them.
package com.panoramagl;

import com.panoramagl.enumeration.PLCubeFaceOrientation;
import com.panoramagl.hotspots.PLHotspot;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLCubicPanorama implements PLIPanorama {
	private final EnumMap<PLCubeFaceOrientation, PLImage> faces = new EnumMap<PLCubeFaceOrientation, PLImage>(PLCubeFaceOrientation.class);
	private final List<PLHotspot> hotspots = new ArrayList<PLHotspot>();

	public void setImage(GL10 gl, PLImage image, PLCubeFaceOrientation face) {
		faces.put(face, image);
	}

	public PLImage getImage(PLCubeFaceOrientation face) {
		return faces.get(face);
	}

	public void addHotspot(PLHotspot hotspot) {
		hotspots.add(hotspot);
	}

	public void removeAllHotspots() {
		hotspots.clear();
	}

	public List<PLHotspot> getHotspots() {
		return hotspots;
	}
}
