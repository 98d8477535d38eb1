/*
 * Sends every touch event to the gallery's gesture detector and calls onTouchUp when the finger
 * lifts. It always returns true, consuming the event.
 */
package com.dalretra.shoppingwidget.gallery;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements View.OnTouchListener 
{
		private GalleryView gallery;
		
		GalleryTouchListener(GalleryView gallery) {
			super();
			this.gallery = gallery;
		}
		
		@Override
		public final boolean onTouch(View v, MotionEvent event)
	{
			gallery.gestureDetector.onTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			gallery.onTouchUp();
		}
		return true;
	}
	};
