/*
 * Forwards each hotspot tap in the panorama view to the owning PanoramaActivity as the hotspot's
 * identifier; the screen point and 3D position are not passed on.
 */
package com.dalretra.shoppingwidget.widget;

import com.panoramagl.PLIView;
import com.panoramagl.PLViewEventListener;
import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.structs.PLPosition;

/**
 * 将全景图热点的点击交给PanoramaActivity处理
 */
final class PanoramaClickListener extends PLViewEventListener {

    private PanoramaActivity activity;
    
    PanoramaClickListener(PanoramaActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onDidClickHotspot(PLIView view, PLHotspot hotspot, CGPoint screenPoint, PLPosition position) {
        // Only the identifier is passed, so the activity has to map identifiers back to spots
        // itself.
        activity.onSpotClick(hotspot.getIdentifier());
    }
}
