/*
 * A concrete activity built on PanoramaActivity; spot clicks arrive at onSpotClick with the spot's
 * id as a long.
 */
package com.dalretra.shoppingwidget.Test;

import android.os.Bundle;

import com.dalretra.shoppingwidget.widget.PanoramaActivity;

/**
 * The overrides only pass through to PanoramaActivity.
 */
public class HotSpotDemo extends PanoramaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onSpotClick(long spotId) {
		super.onSpotClick(spotId);
	}
}
