/*
 * A map point of interest that carries address and contact attributes and draws itself on a Canvas
 * relative to the shared Map singleton. Pixel offsets from the map centre are cached per zoom
 * level in mOffsetTable: setOffset seeds one level and derives every other level by scaling with
 * Map.SCALE. getX and getY turn the current level's offset into screen coordinates, shifted by the
 * bitmap anchor mode. Each draw records its bounds in rf, which isClick enlarges for hit testing,
 * so a point must be drawn before clicks on it can match.
 */
package com.dalretra.map.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.Hashtable;

public class MPoint implements Serializable {
	/**
	 * 基础类型实现Serializable 类型
	 */
	private static final long serialVersionUID = 3596832948660287002L;

	/**
	 * Margin in pixels that isClick adds on every side of the last drawn bounds.
	 */
	private final static int DISTANCE = 8;

	/**
	 * Circle radius indexed by map.getZoom(); with 14 entries, a zoom above 13 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final static int pSizes[] = { 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 4, 4 };

	private String id;

	private String latlong = null;

	private double latitude;

	private double longitude;

	private String name = null;

	private String nameLeng = null;
	
	private String city;

	private String region = null;

	private String nick = null;

	private String type = null;

	private String tel = null;

	private String jianjie = null;

	private int distanceToCenter = 9999;

	private String dFlag = null;

	private String pUpdate = null;

	private int x;

	private int y;

	/**
	 * While this is null, drawPoint draws a blue circle instead of a bitmap.
	 */
	private Bitmap mBmp = null;

	private int bmpWidth = 0;

	private int bmpHeight = 0;

	/**
	 * -1 matches no case in getX or getY, so no anchor shift is applied until setPointBmp sets a
	 * mode.
	 */
	private int mDrawMode = -1;

	private Map map = Map.getInstance();
	
	/**
	 * Overwritten by every draw call and read by isClick; it stays all zeros until the first draw.
	 */
	private RectF rf = new RectF();
	
	private String province;

	private String area;

	private String dist;

	private String road;

	private String direction;

	private String distance;
	
	private String village;
	
	private int zoom;
	
	private boolean mode = false;

	// 对应某个图片 其偏移量不需要经常调整，计算完成后缓存在这里。
	public Hashtable<Integer, int[]> mOffsetTable = new Hashtable<Integer, int[]>();

	public MPoint() {

	}

	public MPoint(int zoom, int initOffsetX, int initOffsetY) {
		setOffset(zoom, initOffsetX, initOffsetY);
	}

	public String getNameLeng() {
		return nameLeng;
	}

	public void setNameLeng(String nameLeng) {
		this.nameLeng = nameLeng;
	}

	/**
	 * 给定参照偏移，计算出所有层级的相对偏移。
	 * 
	 * @param zm
	 * @param initOffsetX
	 * @param initOffsetY
	 */
	public void setOffset(int zm, int initOffsetX, int initOffsetY) {
		// An offset already stored for zm is kept, so a repeated call with new values for the same
		// level changes nothing. The two loops then fill missing levels down to ZOOM_MIN and up to
		// ZOOM_MAX, each derived from its neighbour nearer to zm.
		Object obj = mOffsetTable.get(zm);
		if (obj == null) {
			mOffsetTable.put(zm, new int[] { initOffsetX, initOffsetY });
		}

		// 小于zoom level = 3的不需要考虑 ？
		for (int nzm = zm; nzm > Map.ZOOM_MIN; nzm--) {
			int zmTemp = nzm - 1;
			if (!mOffsetTable.containsKey(zmTemp)) {
				adjustPointOffset(nzm, zmTemp);
			}
		}

		for (int nzm = zm; nzm < Map.ZOOM_MAX; nzm++) {
			int zmTemp = nzm + 1;
			if (!mOffsetTable.containsKey(zmTemp)) {
				adjustPointOffset(nzm, zmTemp);
			}
		}
	}

	/**
	 * 设置 当前 POI 对象的 显示图片。
	 * 
	 * @param bmp
	 * @param mode
	 *            - 0: 描点位置在 Bitmap 最中间 1: 底边中点为描点位置 2: 左下角为描点位置 3:
	 *            右下角为描点位置 4: 左上角为描点位置
	 */
	public void setPointBmp(Bitmap bmp, int mode) {
		// A null bitmap is accepted but leaves bmpWidth and bmpHeight at their previous values.
		if (mode < 0 || mode > 4) {
			throw new IllegalArgumentException();
		}

		mBmp = bmp;
		mDrawMode = mode;

		if (mBmp != null) {
			bmpWidth = mBmp.getWidth();
			bmpHeight = mBmp.getHeight();
		}
	}

	/**
	 * 生成当前level 的偏移
	 * 
	 * @param zm
	 *            ：当前zoom level
	 * @param nzm
	 *            want to get other level offset
	 * 
	 */
	public void adjustPointOffset(int zm, int nzm) {
		Object obj;

		// Nothing happens if the target level already exists, or if the source level is missing or
		// has fewer than two values.
		obj = mOffsetTable.get(nzm);
		if (obj == null) {
			obj = mOffsetTable.get(zm);
			if (obj != null) {
				int[] zmOffset = (int[]) obj;
				if (zmOffset.length >= 2) {
					// The long cast keeps the product from overflowing int, and the division
					// truncates toward zero; with offset 101 and SCALE values 2 and 4, the result
					// is 202 / 4 = 50.
					int nzmOffsetX = (int) ((long) zmOffset[0] * Map.SCALE[zm] / Map.SCALE[nzm]);
					int nzmOffsetY = (int) ((long) zmOffset[1] * Map.SCALE[zm] / Map.SCALE[nzm]);
					mOffsetTable.put(nzm, new int[] { nzmOffsetX, nzmOffsetY });
				}
			}

		}
	}

	public void drawPoint(Canvas canvas, Paint paint) {

		if (getPointBmp() != null) {
			drawBitmap(canvas, paint);
		} else {
			drawCircle(canvas, paint);
		}
	}

	private void drawBitmap(Canvas canvas, Paint paint) {

		// rf spans from the anchored top-left corner across the bitmap's size.
		int left = getX();
		int top = getY();
		rf.left = left;
		rf.top = top;
		rf.right = rf.left + getWidth();
		rf.bottom = rf.top + getHeight();

		canvas.drawBitmap(getPointBmp(), left, top, paint);
	}

	/**
	 * 未设置图片时以蓝色圆点绘制
	 */
	private void drawCircle(Canvas canvas, Paint paint) {
		// A supplied paint is reset, so the caller's settings are lost; a null paint is replaced
		// with a new one.
		if (paint != null) {
			paint.reset();
		} else {
			paint = new Paint();
		}
		paint.setColor(Color.BLUE);

		int circle_wh = pSizes[map.getZoom()];
		int left = getX();
		int top = getY();
		// rf starts at the circle's centre and extends one radius right and down.
		rf.left = left;
		rf.top = top;
		rf.right = rf.left + circle_wh;
		rf.bottom = rf.top + pSizes[map.getZoom()];

		canvas.drawCircle(left, top, circle_wh, paint);
	}

	/**
	 * Same geometry as drawCircle, but it draws with the caller's paint as given, without
	 * resetting it or setting a colour.
	 */
	public void paintCircle(Canvas canvas, Paint paint) {
		int circle_wh = pSizes[map.getZoom()];
		int left = getX();
		int top = getY();
		rf.left = left;
		rf.top = top;
		rf.right = rf.left + circle_wh;
		rf.bottom = rf.top + pSizes[map.getZoom()];
		canvas.drawCircle(left, top, circle_wh, paint);
	}

	public int getX() {
		// For example, width 480, offset 30 and originDX 10 give 250; mode 1 with a 20-pixel
		// bitmap then gives 240. Modes 0 and 1 centre the bitmap horizontally, mode 3 puts its
		// right edge at the anchor, and modes 2 and 4 put its left edge there.
		x = map.getWidth() / 2 + getOffsetX(map.getZoom()) - map.getOriginDX();

		switch (mDrawMode) {
		case 0:
		case 1:
			x -= (getWidth() / 2);
			break;
		case 3:
			x -= getWidth();
			break;
		}

		return x;
	}

	public int getY() {
		// Mode 0 centres the bitmap vertically, modes 1 to 3 put its bottom edge at the anchor,
		// and mode 4 puts its top edge there.
		y = map.getHeight() / 2 + getOffsetY(map.getZoom()) - map.getOriginDY();

		switch (mDrawMode) {
		case 0:
			y -= (getHeight() / 2);
			break;
		case 1:
		case 2:
		case 3:
			y -= getHeight();
			break;
		}

		return y;
	}

	public int getOffsetX(int zm) {
		Object obj;
		int offsetX = 0;

		// A level missing from the table yields 0, which places the point at the map centre less
		// the origin shift.
		obj = mOffsetTable.get(zm);
		if (obj != null) {
			offsetX = ((int[]) obj)[0];
		}
		return offsetX;
	}

	public int getOffsetY(int zm) {
		Object obj;
		int offsetY = 0;

		obj = mOffsetTable.get(zm);
		if (obj != null) {
			offsetY = ((int[]) obj)[1];
		}
		return offsetY;
	}

	public boolean isBubbleMode() {
		return mode;
	}

	public void setBubbleMode(boolean mode) {
		this.mode = mode;
	}

	public Bitmap getPointBmp() {
		return mBmp;
	}

	public int getDrawMode() {
		return mDrawMode;
	}

	public String getId() {
		return id;
	}

	private RectF getRectF() {
		return rf;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLatlong() {
		return latlong;
	}

	public void setLatlong(String latlong) {
		this.latlong = latlong;
	}

	/**
	 * Stays 0 until a non-null bitmap is set, which leaves the anchor shifts in getX and getY at
	 * zero.
	 */
	public int getWidth() {
		return bmpWidth;
	}

	public int getHeight() {
		return bmpHeight;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For example, last bounds spanning x 100 to 120 accept x from 92 up to, but not including,
	 * 128, since RectF.contains excludes the right and bottom edges.
	 */
	public boolean isClick(int x, int y) {
		RectF rf = new RectF();
		rf.left = getRectF().left - DISTANCE;
		rf.top = getRectF().top - DISTANCE;
		rf.right = getRectF().right + DISTANCE;
		rf.bottom = getRectF().bottom + DISTANCE;
		return rf.contains(x, y);
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setDistanceToCenter(int distanceToCenter) {
		this.distanceToCenter = distanceToCenter;
	}

	public int getDistanceToCenter() {
		return distanceToCenter;
	}

	public void setdFlag(String dFlag) {
		this.dFlag = dFlag;
	}

	public String getdFlag() {
		return dFlag;
	}

	public void setpUpdate(String pUpdate) {
		this.pUpdate = pUpdate;
	}

	public String getpUpdate() {
		return pUpdate;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	/**
	 * This stored zoom is separate from the mOffsetTable keys and from map.getZoom(), which drive
	 * the drawing.
	 */
	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
}
