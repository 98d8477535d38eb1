/*
 * Holds a Bitmap together with an int position; a plain holder whose fields are set and read
 * without any checks.
 */
package com.dalretra.mdm.model;

import android.graphics.Bitmap;

public class ImageModel {
	private Bitmap bitmap;
	private int position;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
