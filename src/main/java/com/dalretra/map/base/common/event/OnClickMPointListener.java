/*
 * Callback interface that receives the map point a user clicked.
 */
package com.dalretra.map.base.common.event;

import com.dalretra.map.base.MPoint;

public interface OnClickMPointListener {
	public void onClickMPoint(MPoint mPoint);
}
