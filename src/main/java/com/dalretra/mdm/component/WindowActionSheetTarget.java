/*
 * Handles a click on an action-sheet item by posting an OpenUrlRunnable, built from this target
 * and the chosen index, to the UI thread of the owner's Activity.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.content.DialogInterface;

final class WindowActionSheetTarget implements DialogInterface.OnClickListener{ 
	
	final TmbWindow owner;	
	final String url;
	
	WindowActionSheetTarget (TmbWindow owner,String url){
		this.owner = owner;
		this.url = url;
	}
	
	public final void onClick(DialogInterface inDialog, int inWhich) {
		Activity activity =  (Activity)owner.context;
		activity.runOnUiThread(new OpenUrlRunnable(this, inWhich));
	}
}
