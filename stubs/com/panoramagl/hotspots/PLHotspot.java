// Stand-in for PanoramaGL (renderer, not served): a hotspot keeps its identifier and image.
package com.panoramagl.hotspots;

import com.panoramagl.PLImage;

public class PLHotspot {
	private final long identifier;
	private final PLImage image;

	/**
	 * Drops atv, ath, width and height, which PanoramaGL uses to place and size the hotspot.
	 */
	public PLHotspot(long identifier, PLImage image, float atv, float ath, float width, float height) {
		this.identifier = identifier;
		this.image = image;
	}

	public long getIdentifier() {
		return identifier;
	}

	public PLImage getImage() {
		return image;
	}
}
