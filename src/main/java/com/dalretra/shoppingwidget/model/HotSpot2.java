/*
 * A mutable holder for one hotspot: id, position, size, two angles and a selected-image URL, each
 * set field by field.
 */
package com.dalretra.shoppingwidget.model;

public final class HotSpot2 implements ModelItem {

	private String id;

	private int x;

	private int y;

	private int height;

	private int width;

	private double theta;

	private double alpha;

	private String imgUrlSelected;

	public final String getImgUrlSelected() {
		return imgUrlSelected;
	}

	public final void setTheta(double theta) {
		this.theta = theta;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setImgUrlSelected(String imgUrlSelected) {
		this.imgUrlSelected = imgUrlSelected;
	}

	public final double getTheta() {
		return theta;
	}

	public final void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setId(String id) {
		// Null or empty ids are ignored, so setId("") keeps whatever id was set before.
		if (id != null && !id.equalsIgnoreCase("")) {
			this.id = id;
		}
	}

	public final double getAlpha() {
		return alpha;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final String getId() {
		return id;
	}

	public final void setY(int y) {
		this.y = y;
	}

}
