/*
 * Singleton that animates a zoom step over the tiles held by Map. createCacheBg arms the
 * animation, clears the offsets and paints every loaded tile bitmap onto the caller's canvas. Each
 * onDraw call then advances one frame, draws mapBitmap scaled about the view centre and shifted by
 * the summed aniDX/aniDY, and, once the scaling frames end, paints loaded tiles on top. The
 * animation stops on the first frame where every tile has a Bitmap source.
 */
package com.dalretra.map.base.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalretra.map.base.Map;
import com.dalretra.map.base.Tile;

import java.util.Vector;

class ButtonZoom {
	public static final int ANI_FRAME = 10;

	private int centerX, centerY;
	private boolean ani;

	private int ani_index;

	private boolean zoomFlag;

	private Matrix aniMatrix = new Matrix();

	private Paint paint = new Paint();

	private int aniDX;
	private int aniDY;

	private static ButtonZoom instance = null;

	private ButtonZoom() {
	}

	public static ButtonZoom getInstance() {
		if (instance == null) {
			instance = new ButtonZoom();
		}
		return instance;
	}

	public void setCenterX(int x) {
		centerX = x;
	}

	public void setCenterY(int y) {
		centerY = y;
	}

	public void initData() {
		centerX = 0;
		centerY = 0;
		ani = false;
		ani_index = 0;
		aniDX = 0;
		aniDY = 0;
	}

	/**
	 * Adds to the offset rather than replacing it; only initData and createCacheBg reset it to
	 * zero.
	 */
	public void setAniDY(int dy) {
		this.aniDY += dy;
	}

	public void setAniDX(int dx) {
		this.aniDX += dx;
	}

	public void setZoomFlag(boolean flag) {
		zoomFlag = flag;
	}

	public void onDraw(Canvas canvas, MapView m, Bitmap bgBitmap,
			Bitmap mapBitmap, int width, int height) {
		Vector<Tile> vec = Map.getInstance().getTiles();
		int count = 0;
		if (vec == null) {
			count = 0;
		} else {
			count = vec.size();
		}
		int drawnCount = 0;
		if (ani) {
			ani_index++;

			boolean aniFlag = false;
			// ani_index is incremented first, so frames 1 to 5 scale gradually (ANI_FRAME - 4 =
			// 6), and frame 6 onward uses the fixed end scale.
			if (ani_index < (ANI_FRAME - 4)) {
				aniFlag = true;
			} else {
				aniFlag = false;
			}

			for (int i = 0; i < count; i++) {
				Tile t = vec.elementAt(i);
				if (aniFlag) {
					// While scaling, bgBitmap covers every tile slot; afterwards it covers only
					// slots whose source is not yet a Bitmap.
					canvas.drawBitmap(bgBitmap, t.x, t.y, paint);
				} else {
					if (!(t.src instanceof Bitmap)) {
						canvas.drawBitmap(bgBitmap, t.x, t.y, paint);
					}
				}
			}


			float scale = 1.0f;
			float x = 0f;
			float y = 0f;
			if (this.zoomFlag) {
				if (aniFlag) {
					// Grows toward 2x; frame 3 gives 1 + 6/10 = 1.6, and frame 5 gives 2.0.
					scale = 1.0f + ((ani_index * 2.0f) / ANI_FRAME);
				} else {
					scale = 2.0f;
				}
				// Keeps the enlarged image centred: width 480 at scale 2 gives -(960 - 480) / 2 =
				// -240, then minus aniDX.
				x = -(width * scale - (width)) / 2 - this.aniDX;
				y = -(height * scale - (height)) / 2 - this.aniDY;
			} else {
				if (aniFlag) {
					// Shrinks from 1.0; frame 3 gives 0.85 and frame 5 gives 0.75, then the fixed
					// branch jumps to 0.5.
					scale = scale - ((ani_index * 0.5f) / ANI_FRAME);
				} else {
					scale = 0.5f;
				}
				// Centres the reduced image: width 480 at scale 0.5 gives (480 - 240) / 2 = 120.
				x = (width - width * scale) / 2 - this.aniDX;
				y = (height - height * scale) / 2 - this.aniDY;
			}

			paint.reset();
			aniMatrix.reset();

			if (centerX > 0 && centerY > 0) {
				aniMatrix.postScale(scale, scale);
				aniMatrix.postTranslate(x, y);

			} else {
				aniMatrix.postScale(scale, scale);
				aniMatrix.postTranslate(x, y);

			}
			canvas.drawBitmap(mapBitmap, aniMatrix, paint);

			if (!aniFlag) {
				for (int i = 0; i < count; i++) {
					Tile t = vec.elementAt(i);
					if (t.src instanceof Bitmap) {
						canvas.drawBitmap((Bitmap) t.src, t.x, t.y, paint);
						drawnCount++;
					}
				}

			}
			// drawnCount stays 0 during scaling frames, so a non-empty tile list cannot end the
			// animation before frame 6. An empty list ends it on the first call.
			if (count == drawnCount) {
				ani = false;
			}
		}
	}

	public boolean isAni() {
		return ani;
	}

	public boolean isCenterXY() {
		if (centerX > 0 && centerY > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void createCacheBg(Canvas canvas) {

		ani = true;
		aniDX = 0;
		aniDY = 0;
		ani_index = 0;
		Vector<Tile> vec = Map.getInstance().getTiles();
		int count = 0;
		if (vec == null) {
			count = 0;
		} else {
			count = vec.size();
		}
		for (int i = 0; i < count; i++) {
			Tile t = vec.elementAt(i);
			if (t.src instanceof Bitmap) {
				canvas.drawBitmap((Bitmap) t.src, t.x, t.y, paint);
			}
		}
	}

}
