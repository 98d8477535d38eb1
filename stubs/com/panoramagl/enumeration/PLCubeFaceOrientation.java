// Stand-in for PanoramaGL (renderer, not served): the six cube faces.
package com.panoramagl.enumeration;

public enum PLCubeFaceOrientation {
	PLCubeFaceOrientationFront, PLCubeFaceOrientationBack, PLCubeFaceOrientationLeft,
	PLCubeFaceOrientationRight, PLCubeFaceOrientationUp, PLCubeFaceOrientationDown
}
