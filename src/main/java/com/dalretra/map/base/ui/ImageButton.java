/*
 * Draws a bitmap button and turns touches inside its bounds into a click, reported by id to an
 * OnZoomClickListener. setBitmap must come before drawing or touching, since it sets the current
 * bitmap and takes the button's size from the default image; setXY places the top-left corner. The
 * current bitmap doubles as press state: down shows the pressed image, leaving the bounds restores
 * the default, and an up inside clicks only if the pressed image still shows.
 */
package com.dalretra.map.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class ImageButton {

	private Context mContext;
	private Bitmap mCurrBmp;

	private int top;
	private int left;
	private int width;
	private int height;

	private boolean isEnable = true;
	private boolean isVisible = true;
	private boolean isDown;
	private int id;

	private OnZoomClickListener mListener;
	private Bitmap mDownBmp;
	private Bitmap mDefaultBmp;
	private Bitmap mDisableBmp;
	

	public ImageButton(Context context) {
		this.mContext = context;
	}

	public void setOnClickListener(OnZoomClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Width and height come from the default bitmap only; the pressed and disabled images are
	 * drawn at the same corner.
	 */
	public void setBitmap(Bitmap defaultBmp, Bitmap downBmp, Bitmap disableBmp) {
		this.mDownBmp = downBmp;
		this.mDefaultBmp = defaultBmp;
		this.mDisableBmp = disableBmp;

		this.mCurrBmp = mDefaultBmp;
		this.width = mCurrBmp.getWidth();
		this.height = mCurrBmp.getHeight();
	}

	public void setEnabled(boolean flag) {
		this.isEnable = flag;
		if (this.isEnable)
			this.mCurrBmp = mDefaultBmp;
		else
			this.mCurrBmp = mDisableBmp;
	}

	public void setVisible(boolean flag) {
		this.isVisible = flag;
	}

	public void setXY(float x, float y) {
		this.left = (int) x;
		this.top = (int) y;
	}

	public void onDraw(Canvas canvas) {
		if (isVisible) {
			Paint mPaint = new Paint();
			canvas.drawBitmap(this.mCurrBmp, this.left, this.top, mPaint);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (!this.isVisible)
			return false;

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();

		// The hit box reaches 5 pixels past the right edge but not past the others: a 40x40 button
		// at left 100 accepts x from 100 to 145.
		if ((this.left <= eventX && eventX <= (this.left + this.width + 5))
				&& (this.top <= eventY && eventY <= (this.top + this.height))) {
			ret = true;

			// A disabled button still consumes touches in its box and marks itself down, so a drag
			// from it stays consumed, but it never changes image or clicks.
			if (!isEnable) {
				isDown = true;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDown = true;
					mCurrBmp = mDownBmp;
					break;
				case MotionEvent.ACTION_UP:
					isDown = false;
					// The pressed image still showing means the pointer went down here and never
					// left the box, since leaving restores the default.
					if (mCurrBmp.equals(mDownBmp))
						mListener.onZoomClick(this.id);
					break;
				default:
					break;
				}
			}

		} else {
			// Leaving the box drops the pressed look on an enabled button, which also cancels the
			// pending click.
			if (isEnable)
				mCurrBmp = mDefaultBmp;

			// keep consuming a drag that started on the button
			if (event.getAction() == MotionEvent.ACTION_MOVE && isDown)
				ret = true;
			else
				isDown = false;
		}
		return ret;
	}

	public interface OnZoomClickListener {
		public void onZoomClick(int id);
	}
}
