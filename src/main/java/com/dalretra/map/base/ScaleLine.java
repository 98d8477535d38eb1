/*
 * Draws the map's scale bar in the lower right corner of a canvas for the zoom of Map's shared
 * instance: a red label above a bar whose blue and yellow halves are each getLength pixels long,
 * framed by thin black ticks.
 */
package com.dalretra.map.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

// 绘制地图比例尺类。
public class ScaleLine {
	// 绘制线的长度
	private static final int[] scaleLength = { 25, 20, 20, 20, 25, 32, 32, 33,
			26, 26, 28, 26, 26, 26, 26, 26, 26 };
	private static final int[] km = Map.SCALE;

	// 返回刻度尺刻度的描述信息。
	public static String getDesc(int level) {
		String km_m = "";
		// Whole kilometres print in km and anything else in metres; for example, 5000 gives "5km"
		// and 500 gives "500m".
		if ((int) (km[level] % 1000) == 0) {
			km_m = new StringBuilder(String.valueOf((int) (km[level] / 1000)))
					.append("km").toString();
		} else {
			km_m = new StringBuilder(String.valueOf(km[level])).append("m")
					.toString();
		}

		return km_m;
	}

	// 返回比例尺的长度。
	public static int getLength(int level) {
		// level must be 0 to 16, the indexes of the 17 lengths.
		return scaleLength[level];
	}

	// 坐标：宽度减去10像素,减去比例尺长度；高度为减去15像素。
	public static void paintScaleLine(Canvas g, Paint paint, int w, int h) {
		// 得到比例尺的长度
		int length = getLength(Map.getInstance().getZoom());
		// 得到比例尺的信息
		String desc = getDesc(Map.getInstance().getZoom());
		// 设置字体颜色为红色。
		paint.setColor(Color.RED);
		// 画出信息描述字体。
		g.drawText(desc, w - 10 - length - ((desc.length() >> 1) * 10), h - 15,
				paint);
		// 设置画笔的宽带。
		paint.setStrokeWidth(4);
		// 设置画笔的颜色为蓝色
		paint.setColor(Color.BLUE);
		// With w 480 and length 26, the blue half runs from 418 to 444 and the yellow half from
		// 444 to 470, both at h-10.
		g.drawLine(w - 10 - (length << 1), h - 10, w - 10 - length, h - 10,
				paint);
		// 设置画笔的颜色为黄色
		paint.setColor(Color.YELLOW);
		g.drawLine(w - 10 - length, h - 10, w - 10, h - 10, paint);
		// 设置画笔宽度为1
		paint.setStrokeWidth(1);
		// 设置画笔颜色为黑色
		paint.setColor(Color.BLACK);
		// 画出比例尺
		g.drawLine(w - 12 - (length << 1), h - 15, w - 12 - (length << 1),
				h - 9, paint);
		g.drawLine(w - 8, h - 15, w - 8, h - 9, paint);
		g.drawLine(w - 12 - (length << 1), h - 9, w - 8, h - 9, paint);
	}
}
