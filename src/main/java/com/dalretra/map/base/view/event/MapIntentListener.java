/*
 * Declares one callback, onIntent, that is handed an Intent object.
 */
package com.dalretra.map.base.view.event;

import android.content.Intent;

public interface MapIntentListener {
	
	public abstract void onIntent(Intent intent); 

}
