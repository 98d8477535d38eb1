package com.dalretra.map.base.common.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 自定义的气泡接口
 * 
 * 
 */
public interface CustomBubble {
	/**
	 * 绘制气泡
	 * 
	 * @param canvas
	 *            画布
	 */
	public void drawBubble(Canvas canvas);

	/**
	 * 获取气泡范围
	 * 
	 * @return 气泡显示范围
	 */
	public RectF getBound();

	/**
	 * 气泡消失
	 */
	public void dismiss();
}
