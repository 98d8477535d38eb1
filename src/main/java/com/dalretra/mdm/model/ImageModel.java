package com.dalretra.mdm.model;

import android.graphics.Bitmap;

/**
 * Holds a bitmap together with an int position; both start as null and 0.
 */
public class ImageModel {
	private Bitmap btmap;
	private int position;
	
	public Bitmap getBtmap() {
		return btmap;
	}
	public void setBtmap(Bitmap btmap) {
		this.btmap = btmap;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
