// Stand-in for PanoramaGL (renderer, not served): the view type a hotspot click reports.
package com.panoramagl;

public interface PLIView {
}
