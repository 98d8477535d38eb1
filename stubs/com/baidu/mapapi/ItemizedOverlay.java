/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: a layer of marked points, each drawn
 * with the marker drawable; a tap on item i comes to onTap(i).
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	/** Moves the drawable's bounds so that its bottom centre stands on the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getBounds().width() > 0 ? d.getBounds().width() : d.getIntrinsicWidth();
		int h = d.getBounds().height() > 0 ? d.getBounds().height() : d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/**
	 * Nothing in this stub calls onTap, since MapView takes no touches; in the SDK a tap on an
	 * item calls it with that item's index.
	 */
	protected boolean onTap(int i) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
