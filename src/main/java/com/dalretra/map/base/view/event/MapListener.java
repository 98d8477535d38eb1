/*
 * Callbacks for map moves, zoom changes from oz to nz, and drawing onto a Canvas.
 */
package com.dalretra.map.base.view.event;

import android.graphics.Canvas;

public interface MapListener {
	public abstract void onMapMoved(float x, float y);

    public abstract void onMapZoomChange(int oz, int nz);

	public abstract void onMapDrawn(Canvas cs);

}
