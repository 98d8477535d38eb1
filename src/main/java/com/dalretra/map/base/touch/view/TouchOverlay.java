/*
 * Draws a marker at the long-pressed place and shows its text bubble. A long press outside a zoom
 * animation hands the screen point to the shared TouchDataManager, claims the shared MapBubble and
 * makes the overlay visible. When the reply arrives, the data manager calls dataReadyToUse or
 * dataReadyException, and both redraw the map. Taps on the marker claim or toggle the bubble,
 * while taps elsewhere hide it and fall through to the base Overlay.
 */
package com.dalretra.map.base.touch.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.common.data.communication.ReversePointDataUser;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.common.view.TextBubbleRenderer;
import com.dalretra.map.base.touch.provider.TouchDataManager;
import com.dalretra.map.base.util.Tools;
import com.dalretra.map.base.view.MapView;
import com.dalretra.map.base.view.MultiZoom;
import com.dalretra.map.base.view.Overlay;

public class TouchOverlay extends Overlay implements
		ReversePointDataUser {

	private Bitmap mBitmap = null;
	protected TouchDataManager mDataManager;

	/**
	 * A null bitmap falls back to the marker image in the assets. Registering with the singleton
	 * makes this overlay the receiver of reply callbacks, replacing any earlier one.
	 */
	public TouchOverlay(MapView mapView, Bitmap bitmap) {
		super(mapView);

		if (bitmap == null) {
			mBitmap = Tools.decodeAssetBitmap(getContext(), "longtouch_mark.png");
		} else {
			mBitmap = bitmap;
		}
		mDataManager = TouchDataManager.getInstance();
		mDataManager.setDataUserListener(this);
	}

	@Override
	public void onMapDrawn(Canvas canvas) {
		super.onMapDrawn(canvas);
		
		if (mDataManager != null) {
		MPoint place = mDataManager.getPlace();
		if (place != null) {
			// The bitmap is set on every draw because setMapPlace and setPlace can swap in a new
			// MPoint that has no marker image yet.
			place.setPointBmp(mBitmap, 1);
			place.drawPoint(canvas, null);
		}
		}
	}

	@Override
	public void onMapZoomChange(int baseZoom, int newZoom) {
		// Keeps the stored offsets in step with the map's zoom; while the overlay is hidden the
		// place is not adjusted.
		MPoint place = mDataManager.getPlace();
		if (isVisible() && place != null) {
			place.adjustPointOffset(baseZoom, newZoom);
		}
	}

	@Override
	public boolean onLongPressMap(MotionEvent event) {
		boolean ret = false;

		// ignore long presses while a zoom animation is running
		if (MultiZoom.getInstance().aniState != 1) {

			mDataManager.isLongPress = true;
			int x = (int) event.getX();
			int y = (int) event.getY();
			mDataManager.setMapPlace(x, y);
			
			// The bubble is claimed at once, before the request returns.
			MapBubble.getInstance().reset(this, true);
			setVisible(true);
			ret = true;
		}

		return ret;
	}

	@Override
	public RectF drawBubble(Canvas canvas, boolean showFullContent) {
		
		// A hidden overlay or a missing place yields an empty rectangle, so the caller gets a
		// zero-sized bubble area.
		MPoint place = mDataManager.getPlace();
		if (isVisible() && place != null) {
			TextBubbleRenderer renderer = TextBubbleRenderer.getInstance(mapView.getContext());
			return renderer.drawBubble(canvas, place, null, showFullContent);
		} else {
			return new RectF(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onSingleTapMap(MotionEvent event) {
		boolean ret = false;

		// While hidden, the overlay ignores taps and returns false.
		if (isVisible()) {
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			if (mDataManager.getPlace() != null && mDataManager.getPlace().isClick(eventX, eventY)) {
				// If another user owns the bubble, a tap on the marker takes it over; if this
				// overlay already owns it, the tap toggles its visibility.
				boolean ownsBubble = MapBubble.getInstance().getUser() instanceof TouchOverlay;
				if (!ownsBubble) {
					MapBubble.getInstance().reset(this, true);
					ret = true;
				}else {
					if (MapBubble.getInstance().isVisible()) {
						MapBubble.getInstance().setVisible(false);
					}else {
						MapBubble.getInstance().setVisible(true);
					}
					ret = true;
				}

			} else {
				// A tap away from the marker hides the bubble and leaves the event to the base
				// Overlay.
				if (MapBubble.getInstance().isVisible()) {
					MapBubble.getInstance().setVisible(false);
				}
				ret = super.onSingleTapMap(event);
			}
		}

		return ret;
	}

	@Override
	public boolean onUpFromMap(MotionEvent event) {
		return false;
	}

	@Override
	public void onClickBubble() {
		
	}

	@Override
	public void dataReadyToUse() {
		// The reply has named the place: redraw so the bubble shows it.
		reDrawMap();
	}

	@Override
	public void dataReadyException() {
		// Also redraws on failure, when the place name has been replaced by the failure message.
		reDrawMap();
	}
}
