/*
 * A Gallery whose onFling returns false without calling Gallery's own fling handling; both
 * constructors only pass the context, attributes and style on to Gallery.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自定义Gallery
 */
public class CustomerGallery extends Gallery {

	public CustomerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 屏蔽滚动事件
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
