package com.dalretra.mdm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TouchView extends ImageView{
	
	private int parentHeight;
	private int parentWidth;
	
	/**
	 * 0 means idle, 1 a one-finger drag, 2 a two-finger zoom.
	 */
	private int touchMode = 0;
	
	private TranslateAnimation bounceAnimation;
	// remember some things for zooming
	private float lastSpacing, currentSpacing;
	
	private int lastRawX;
	private int lastRawY;
	private int touchOffsetX;
	private int touchOffsetY;
	
	private float zoomStep = 0.04f;
	
	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * according to the zoom scale and move direction, change the view
	 * location and size
	 */
	private void scaleFrame(float zoomScale, int direction) { 
		// Direction 3 grows and 4 shrinks each edge by zoomScale of the current size. At 0.04, a
		// 500 px wide view moves each side by 20 px.
		if (direction == 3) {
			// zoom in
			int left = getLeft() - (int) (zoomScale * getWidth());
			int top = getTop() - (int) (zoomScale * getHeight());
			int right = getRight() + (int) (zoomScale * getWidth());
			int bottom = getBottom() + (int) (zoomScale * getHeight());
			
			setFrame(left, top, right, bottom);
			
		} else if (direction == 4) {
			// zoom out
			int left = getLeft() + (int) (zoomScale * getWidth());
			int top = getTop() + (int) (zoomScale * getHeight());
			int right = getRight() - (int) (zoomScale * getWidth());
			int bottom = getBottom() - (int) (zoomScale * getHeight());
			
			setFrame(left, top, right, bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			touchOffsetX = lastRawX - getLeft();
			// Offset of the finger inside the view, subtracted while dragging so the touched point
			// stays under the finger.
			touchOffsetY = lastRawY - getTop();
			// The container's size, for keeping the view inside it when the finger lifts
			parentWidth = ((View) getParent()).getWidth();
			parentHeight = ((View) getParent()).getHeight();
			if (event.getPointerCount() == 2) {
				lastSpacing = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches from dragging to zooming
			if (spacing(event) > 10f) {
				touchMode = 2;
				// Calculate the distance between two fingers
				lastSpacing = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			int dx = 0, dy = 0;
			// 执过次判断是否进行越边界处理
			if (getHeight() > parentHeight && getTop() >= 0) {
				// do nothing, 如果超过容器高度且完全显示，则不需要处理
			} else if (getTop() < 0) {

				// 超出容器顶部
				dy = getTop();
				// 如果上方超过容器，则弹回原点
				layout(getLeft(), 0, getRight(), 0 + getHeight());
				// This is the shift just made. For example, a top of -30 snapped to 0 gives dy
				// -30, so the animation starts 30 px higher and slides down.
				dy = dy - getTop();
			} else if (getBottom() > parentHeight) {
				// 超出容器底部
				dy = getHeight() - parentHeight + getTop();
				layout(getLeft(), parentHeight - getHeight(), getRight(),
						parentHeight);
			}
			if (getWidth() > parentWidth) {
				// do nothing, 如果超过容器宽度且完全显示，则不需要处理
			} else if (getLeft() < 0) {

				// 超出容器左部
				dx = getLeft();
				// 如果左方超过容器，则弹回原点
				layout(0, getTop(), 0 + getWidth(), getBottom());
				dx = dx - getLeft();
			} else if (getRight() > parentWidth) {
				// 超出容器右部
				dx = getWidth() - parentWidth + getLeft();
				layout(parentWidth - getWidth(), getTop(), parentWidth,
						getBottom());
			}
			if (dx != 0 || dy != 0) {

				bounceAnimation = new TranslateAnimation(dx, 0, dy, 0);
				bounceAnimation.setDuration(500);
				this.startAnimation(bounceAnimation);
			}
			// No break here: execution falls through into ACTION_POINTER_UP.
			touchMode = 0;
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				
				// one finger dragging; a single move that jumps too far is not followed
				if (Math.abs(event.getRawX() - lastRawX) < 88 ) {
					if (Math.abs(event.getRawY() - lastRawY) < 85 ) {
				// Uses the previous raw position, so the view trails the finger by one move event.
				int left = lastRawX - touchOffsetX;
				int top = lastRawY - touchOffsetY;
				int right = lastRawX + getWidth() - touchOffsetX;
				int bottom = lastRawY - touchOffsetY + getHeight(); 
				
				this.layout(left,top,right,bottom);
					}
				}
				// Remember this touch position for the next move event  
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (touchMode == 2) {
				float rate;
				// two finger scaling
				if (spacing(event) > 10f) {
					// when two fingers has pressed screen, zoom in or zoom out
					currentSpacing = spacing(event);
					rate = currentSpacing - lastSpacing;
					// Each change over 5 px zooms by the fixed zoomStep, however far the fingers
					// moved.
					if (rate != 0.0f && Math.abs(rate) > 5) {
						if (rate > 0) {
							scaleFrame(zoomStep, 3);
						} else {
							scaleFrame(zoomStep, 4);
						}
						lastSpacing = currentSpacing;
					}
				}
			}
			break;
		}
		return true;
	}
}
