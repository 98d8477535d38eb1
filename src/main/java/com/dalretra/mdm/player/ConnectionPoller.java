/*
 * Polls on its own thread for a connected network whose AP type matches the owner's
 * getApnCategory(). Each round requests that feature through the owner and reads getApType and
 * getInterfaceName by reflection. On a match it stores the interface name, passes it to a static
 * setInterface(String) on java.net.Socket, and sets the owner's connected flag. Rounds are one
 * second apart and stop at maxRetries or once connected is true.
 */
package com.dalretra.mdm.player;

import android.net.NetworkInfo;

import com.dalretra.mdm.util.LogUtil;

import java.lang.reflect.Method;

final class ConnectionPoller extends Thread {

	private ApnConnector owner = null;
	private int retryCount = 0;
	/**
	 * 50 rounds with one-second sleeps bound the polling to about 50 seconds plus the time the
	 * rounds take.
	 */
	private int maxRetries = 50;

	ConnectionPoller(ApnConnector connector) {
		this.owner = connector;
	}

	public final void run() {
		NetworkInfo[] allNetworkInfo;
		String apnCategory = null;
		Object interfaceName;
		// The loop also ends when another thread sets owner.connected.
		while (!owner.connected) {
			if (retryCount < maxRetries) {
				owner.startUsingNetworkFeature(owner.getApnCategory());
				allNetworkInfo = owner.connectivityManager.getAllNetworkInfo();
				try {
					Class cls = Class.forName("android.net.NetworkInfo");
					Method getApTypeMethod = cls.getMethod("getApType");
					Method getInterfaceNameMethod = cls.getMethod("getInterfaceName");
					
					for (NetworkInfo netinfo : allNetworkInfo) {
						
						String apType = (String) getApTypeMethod.invoke(netinfo);
						String netTypeName = netinfo.getTypeName();
						int Type = netinfo.getType();
						String SubtypeName = netinfo.getSubtypeName();
						int Subtype = netinfo.getSubtype();
						interfaceName = getInterfaceNameMethod.invoke(netinfo);
						String ExtraInfo = netinfo.getExtraInfo();

						boolean IsAvailable = netinfo.isAvailable();
						boolean IsConnected = netinfo.isConnected();
						boolean ConnectedOrConnecting = netinfo.isConnectedOrConnecting();

						LogUtil.i("net", "*****************************************************************");
						LogUtil.i("net", "--0--> connect getApType = " + apType);
						LogUtil.i("net", "--0--> connect getTypeName  = " + netTypeName);
						LogUtil.i("net", "--0--> connect getType  = " + Type);
						LogUtil.i("net", "--0--> connect getSubtypeName  = " + SubtypeName);
						LogUtil.i("net", "--0--> connect getSubtype  = " + Subtype);
						LogUtil.i("net", "--0--> connect getInterfaceName = " + interfaceName);
						LogUtil.i("net", "--0--> connect getExtraInfo  = " + ExtraInfo);
						LogUtil.i("net", "--0--> connect isAvailable  = " + IsAvailable);
						LogUtil.i("net", "--0--> connect isConnected  = " + IsConnected);
						LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + ConnectedOrConnecting);

						// A null AP type throws here, and the catch ends the round without a
						// match.
						if (apType.equals(owner.getApnCategory())) {
							if (netinfo.isConnected()) {
								owner.interfaceName = (String) getInterfaceNameMethod.invoke(netinfo);

								// If Socket has no setInterface, getMethod throws before connected
								// is set, so the round counts as a miss even though interfaceName
								// was already stored.
								cls = Class.forName("java.net.Socket");

								final Method setInterfaceMethod = cls.getMethod("setInterface", new Class[] { String.class });
								if (setInterfaceMethod != null) {
									LogUtil.i("net", "connName:" + owner.interfaceName);
									setInterfaceMethod.invoke(null, new Object[] { owner.interfaceName });
								}
								owner.connected = true;
								apnCategory = apType;
								break;
							}
						}
					}
					// Leaves the outer loop at once, skipping the retry count and the sleep.
					if (owner.connected) {
						break;
					}
				} catch (Exception re) {
					// Any reflection failure counts as a retry like an ordinary miss.
					apnCategory = null;
				}
				retryCount += 1;
				try {
					sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.i("net", "------------------->Stop connect network!!");
				break;
			}
		}
		// cmwapActive changes only after a match; after a timeout it keeps the value connect()
		// set.
		if (apnCategory != null){
			if(apnCategory.indexOf("wap") != -1)
				ApnConnector.cmwapActive = true;
			else
				ApnConnector.cmwapActive = false;
		}
			
	}
}
