/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the map view, a plain renderer. It
 * keeps what the app gives it (centre, zoom, overlays, views placed at points), draws the overlays
 * and places each child at its point.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes no touches, so drags neither pan nor zoom the map as the SDK's view does, and draws no map
 * beneath the overlays.
 */
public class MapView extends ViewGroup {
	GeoPoint center;
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (params instanceof LayoutParams) {
				LayoutParams p = (LayoutParams) params;
				Point at = p.point == null ? new Point() : getProjection().toPixels(p.point, null);
				x = at.x + p.x;
				y = at.y + p.y;
				int horizontal = p.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = p.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
				y -= vertical == Gravity.BOTTOM ? h : vertical == Gravity.CENTER_VERTICAL ? h / 2 : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** Places a child view at a point, moved by (x, y) pixels, aligned by Gravity flags. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
