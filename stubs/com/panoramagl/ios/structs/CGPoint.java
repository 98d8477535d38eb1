// Stand-in for PanoramaGL (renderer, not served): a screen point, passed along only.
package com.panoramagl.ios.structs;

public class CGPoint {
}
