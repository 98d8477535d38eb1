/*
 * Keeps a lazily created single bubble and routes map events to it. On each onMapDrawn it asks the
 * current BubbleUser to draw and stores the returned rectangle in bound, which the touch callbacks
 * then hit-test. A touch inside a visible bubble sets isPressed, so the next draw shows the
 * pressed state and scrolls are consumed. The up event always clears isPressed and, if the release
 * is still inside, reports a click to the user. reset installs the user and sets visibility.
 */
package com.dalretra.map.base.common.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dalretra.map.base.view.event.MapActionListener;
import com.dalretra.map.base.view.event.MapListener;

import java.util.ArrayList;

/**
 * 弹出气泡实现类
 * 
 * 
 */
public class MapBubble implements MapActionListener, MapListener {

	private static MapBubble instance;
	private BubbleUser user = null;
	/**
	 * Starts empty, so no touch hits it before the first draw. It becomes null if drawBubble
	 * returns null, hence the null checks.
	 */
	private RectF bound = new RectF();
	private boolean isVisible; // 是否显示
	private boolean isPressed; // 是否按下
	private boolean isOtherBubblesOnTop; // 其他气泡是否在上面
	private boolean adjustable; // 可调整地图
	/**
	 * Raw list kept free of duplicates by the contains checks, with access synchronized on the
	 * list itself.
	 */
	private ArrayList otherBubbles = new ArrayList();

	public static MapBubble getInstance() {
		if (instance == null) {
			instance = new MapBubble();
		}
		return instance;
	}

	public BubbleUser getUser() {
		return user;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean onDoubleTapMap(MotionEvent event) {
		boolean ret = false;
		if (bound != null) {
			// clicked region
			float postX = event.getX();
			float postY = event.getY();
			// Handled like a touch: a double tap inside the bubble marks it pressed and is
			// consumed.
			if (isVisible() && bound.contains(postX, postY)) {
				isPressed = true;
				ret = true;
			}
		}
		return ret;
	}

	public boolean onFlingMap(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public boolean onLongPressMap(MotionEvent event) {
		boolean ret = false;
		if (bound != null) {
			// clicked region
			float postX = event.getX();
			float postY = event.getY();
			if (isVisible() && bound.contains(postX, postY)) {
				// Consumed only if the press began on the bubble.
				if (isPressed) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public void onMapDrawn(Canvas canvas) {
		if (isVisible() && user != null) {
			// The user receives isPressed to draw its pressed look, and the rectangle it returns
			// drives the next hit tests.
			bound = user.drawBubble(canvas, isPressed);
		}
	}

	public boolean onSingleTapMap(MotionEvent event) {
		return false;
	}

	public boolean onScrollMap(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// While the bubble is held, scrolls are consumed so the map does not pan.
		if (isVisible() && isPressed) {
			return true;
		} else {
			return false;
		}
	}

	public boolean onSingleTapMapUnhandled(MotionEvent event) {
		return false;
	}

	public boolean onTouchMap(MotionEvent event) {
		boolean ret = false;
		if (bound != null) {
			// clicked region
			float postX = event.getX();
			float postY = event.getY();
			if (isVisible() && bound.contains(postX, postY)) {
				isPressed = true;
				ret = true;
			}
		}
		return ret;
	}

	public boolean onUpFromMap(MotionEvent event) {
		boolean ret = false;
		// Cleared before the hit test, so any release, inside or outside the bubble, ends the
		// pressed state.
		isPressed = false;
		if (bound != null) {
			// clicked region
			float postX = event.getX();
			float postY = event.getY();
			if (isVisible() && bound.contains(postX, postY)) {
				user.onClickBubble();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 登记其他气泡
	 * 
	 * @param otherBubble
	 *            其他气泡
	 */
	public void registerOtherBubble(CustomBubble otherBubble) {
		synchronized (otherBubbles) {
			if (!otherBubbles.contains(otherBubble)) {
				otherBubbles.add(otherBubble);
			}
		}
	}

	/**
	 * 设置气泡实例
	 * 
	 * @param bubbleUser
	 *            设置气泡使用者
	 * @param isVisible
	 *            气泡是否可视
	 */
	public void reset(BubbleUser bubbleUser, boolean isVisible) {
		// Null is rejected. An equal user keeps the current one and its flags; only visibility and
		// adjustable are updated.
		if (bubbleUser == null) {
			throw new IllegalArgumentException("bubbleUser==null");
		}
		adjustable = true;
		setVisible(isVisible);
		if (!bubbleUser.equals(user)) {
			user = bubbleUser;
			if (isVisible) {
				isOtherBubblesOnTop = false;
			}
		}
	}

	public void setOtherBubblesOnTop(boolean onTop) {
		isOtherBubblesOnTop = onTop;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void unregisterOtherBubble(CustomBubble otherBubble) {
		synchronized (otherBubbles) {
			if (otherBubbles.contains(otherBubble)) {
				otherBubbles.remove(otherBubble);
			}
		}
	}

	@Override
	public void onMapMoved(float x, float y) {

	}

	@Override
	public void onMapZoomChange(int from, int to) {

	}

	@Override
	public boolean onOriginalTouchEvent(MotionEvent event) {
		return false;
	}
}
