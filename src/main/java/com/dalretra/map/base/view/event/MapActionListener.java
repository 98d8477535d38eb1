/*
 * Callback contract for map gestures, covering touch, lift, scroll, fling, single, unhandled
 * single and double taps, long press and the raw touch event; each method returns a boolean for
 * the event it receives.
 */
package com.dalretra.map.base.view.event;

import android.view.MotionEvent;

public interface MapActionListener {
	
	public abstract boolean onTouchMap(MotionEvent e);
	
	public abstract boolean onUpFromMap(MotionEvent e);
	
	public abstract boolean onScrollMap(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	
	public abstract boolean onFlingMap(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	
	public abstract boolean onSingleTapMap(MotionEvent e);
	
	public abstract boolean onSingleTapMapUnhandled(MotionEvent e);
	
	public abstract boolean onDoubleTapMap(MotionEvent e);
	
	public abstract boolean onLongPressMap(MotionEvent e);

	public abstract boolean onOriginalTouchEvent(MotionEvent e);
	
}
