/*
 * Overlay that draws a list of MPoints and drives the shared MapBubble singleton. Adding points
 * selects the first one and claims the bubble. Taps pick a point and show, hide or move the
 * bubble, and a bubble click is forwarded to the listener with the selected point.
 * MapBubble.getUser tells which overlay currently owns the bubble, so hide and toggle actions
 * apply only when this overlay is the owner.
 */
package com.dalretra.map.base.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.common.event.OnClickMPointListener;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.common.view.TextBubbleRenderer;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {

	private static final String TAG = "ItemizedOverlay";

	/**
	 * Holds the caller's list by reference, so clearAllMPoint empties the caller's list too.
	 */
	private List<MPoint> mListPoint = new ArrayList<MPoint>();

	private MPoint mBubblePoint;

	private OnClickMPointListener mListener;

	public ItemizedOverlay(MapView mapView) {
		super(mapView, "ItemizedOverlay");
	}

	public void addMPoints(List<MPoint> points,
			OnClickMPointListener clickMPointListener) {
		// A null list is ignored entirely, including the listener.
		if (points != null) {
			mListPoint = points;
			mListener = clickMPointListener;
			this.setVisible(true);

			if (mListPoint.size() > 0) {
				mBubblePoint = mListPoint.get(0);
				MapBubble.getInstance().reset(this, true);
			}
		}
	}

	public void clearAllMPoint() {
		setVisible(false);
		if (MapBubble.getInstance().getUser() == this) {
			MapBubble.getInstance().setVisible(false);
		}
		mListPoint.clear();
	}

	public void clearMPointById(String id) {
		int len = mListPoint.size();
		try {
			for (int i = 0; i < len; i++) {
				MPoint point = mListPoint.get(i);
				// Only the first point with a matching id is removed.
				if (point.getId().equals(id)) {
					if (MapBubble.getInstance().getUser() == this) {
						if (point.equals(mBubblePoint)) {
							MapBubble.getInstance().setVisible(false);
						}
					}
					mListPoint.remove(i);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public RectF drawBubble(Canvas canvas, boolean measureOnly) {
		RectF rect;
		// With no selected point, an empty rectangle is returned.
		if (mBubblePoint == null) {
			rect = new RectF();
		} else {
			TextBubbleRenderer textBubbleRenderer = TextBubbleRenderer
					.getInstance(mapView.getContext());
			rect = textBubbleRenderer.drawBubble(canvas, mBubblePoint, null,
					measureOnly);
		}
		return rect;
	}

	@Override
	public void onClickBubble() {
		if (mListener != null) {
			// mBubblePoint can still be null here if no point was ever selected.
			mListener.onClickMPoint(mBubblePoint);
		}
	}

	@Override
	public void onMapDrawn(Canvas canvas) {
		if (isVisible() == false) {
			return;
		}
		// The size is read once, so the catch covers the list shrinking while drawing.
		int len = mListPoint.size();
		try {
			for (int i = 0; i < len; i++) {
				MPoint point = mListPoint.get(i);
				point.drawPoint(canvas, null);
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.toString());
		}
		super.onMapDrawn(canvas);
	}

	@Override
	public boolean onUpFromMap(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The first point in list order that reports a hit wins, and the event is consumed.
		// Tapping the selected point toggles the bubble, and tapping another point moves it there.
		// If another overlay owns the bubble, this overlay takes it over.
		for (MPoint point : mListPoint) {
			if (point.isClick(x, y)) {
				if (MapBubble.getInstance().getUser() == this) {
					if (mBubblePoint == null) {
						mBubblePoint = point;
					}
					if (mBubblePoint.equals(point)) {
						if (MapBubble.getInstance().isVisible()) {
							MapBubble.getInstance().setVisible(false);
						} else {
							MapBubble.getInstance().setVisible(true);
						}
					} else {
						mBubblePoint = point;
						MapBubble.getInstance().setVisible(true);
					}
				} else {
					mBubblePoint = point;
					MapBubble.getInstance().reset(this, true);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onMapZoomChange(int oldZoom, int newZoom) {
		if (isVisible() == false) {
			return;
		}
	}

}
