package com.dalretra.map.base.common.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 气泡使用者接口
 * 
 */
public interface BubbleUser {

	/**
	 * 点击气泡事件
	 */
	public void onClickBubble();

	/**
	 * 绘制气泡
	 * 
	 * @param canvas
	 *            画布
	 * @param isOnTop
	 *            气泡是否被点中（被按下未松开）
	 * @return 气泡绘制矩形
	 */
	public RectF drawBubble(Canvas canvas, boolean isOnTop);

	/**
	 * 调整地图方法
	 * 
	 * @param adjustRegion
	 */
	public void adjustMap(RectF adjustRegion);

	/**
	 * 重新绘制地图
	 */
	public void reDrawMap();
}
