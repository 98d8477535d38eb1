/*
 * Reacts to ANY_DATA_STATE broadcasts for a connector on the provider path. When a data connection
 * reports CONNECTED, an APN name equal to apnType (ignoring case) sets connector.connected, and
 * any other APN makes it rerun connectApn(). Broadcasts with a missing state or APN, other states,
 * and every broadcast while omsSupported is true are only logged.
 */
package com.dalretra.mdm.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalretra.mdm.util.LogUtil;

final class DataStateReceiver extends BroadcastReceiver {
	private ApnConnector connector = null;

	DataStateReceiver(ApnConnector connector) {
		this.connector = connector;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals("android.intent.action.ANY_DATA_STATE")) {
			LogUtil.i("netinfo", "onReceived() called with  and " + intent);
		}else{
			String state = intent.getStringExtra("state");
	        String apnName = intent.getStringExtra("apn");
	        LogUtil.i("netinfo","received state:" + state +" apn:" + apnName);
	        if (apnName != null && state!=null && !this.connector.omsSupported){
	        	if(state.equalsIgnoreCase("CONNECTED")){
	    	        if (apnName.equalsIgnoreCase(this.connector.apnType)){
	    	            this.connector.connected = true;
	    	        }else{
	    	        	this.connector.connectApn();
	    	        }
	        	}
	        }
		}
	}
}
