// Stand-in for PanoramaGL (renderer, not served): a scene position, passed along only.
package com.panoramagl.structs;

public class PLPosition {
}
