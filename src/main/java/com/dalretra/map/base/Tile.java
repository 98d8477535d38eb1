package com.dalretra.map.base;

public class Tile {

	public static final int WIDTH = 160;
	public static final int HEIGHT = 160;

	public static final Integer NULL = -1;
	public static final Integer DEFAULT = 0;
	public static final Integer ERROR = 1;
	public static final Integer IMAGE = 2;

	public int x;
	public int y;
	public int zoom;
	/** 图片的真实数据,如字节数组 */
	public Object src;

	public int cx;
	public int cy;

	/** 图块X轴中点坐标 */
	public int getPivotX() {
		// Tile centre in pixels. For example, cx=2 gives 2*160 + 80 = 400.
		return cx * WIDTH + WIDTH / 2;
	}

	/** 图块Y轴中点坐标 */
	public int getPivotY() {
		return cy * HEIGHT + HEIGHT / 2;
	}

	/** 得到key */
	public String getKey() {
		// zoom is padded to two digits, as in Map's and MapWorker's keys, so zoom and cx cannot run
		// together into another tile's key; only cy follows a '#'. For example, zoom 3, cx 12, cy 7
		// gives "0312#7".
		StringBuffer sb = new StringBuffer();
		if (zoom < 10) {
			sb.append('0');
		}
		sb.append(zoom);
		sb.append(cx);
		sb.append("#");
		sb.append(cy);
		return sb.toString().trim();
	}

	// 重写toString()
	@Override
	public String toString() {
		if (src == null)
			return "zoom = " + zoom + ", cx = " + cx + ", cy = " + cy
					+ ", image data = null";
		else
			return "zoom = " + zoom + ", cx = " + cx + ", cy = " + cy;
	}

}
