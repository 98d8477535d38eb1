/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had: it hands on to
 * Android's LocationManager (network fixes, and GPS ones when the option opens GPS) and passes each
 * fix to the registered listeners as a BDLocation, with its address from Android's Geocoder when the
 * option asks for addresses.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	// one listener a provider: Android keeps one provider a listener
	private final LocationListener networkFixes = new Fixes();
	private final LocationListener gpsFixes = new Fixes();

	private class Fixes implements LocationListener {
		public void onLocationChanged(Location fix) {
			Address address = null;
			if ("all".equals(option.addrType)) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(),
							fix.getLongitude(), 1);
					address = found == null || found.isEmpty() ? null : found.get(0);
				} catch (Exception e) {
					address = null;
				}
			}
			BDLocation location = new BDLocation(fix, address);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	}

	public LocationClient(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkFixes,
				Looper.getMainLooper());
		if (option.openGps) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsFixes,
					Looper.getMainLooper());
		}
		started = true;
	}

	public void stop() {
		manager.removeUpdates(networkFixes);
		manager.removeUpdates(gpsFixes);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Returns this fixed text; the SDK returns its own version string.
	 */
	public String getVersion() {
		return "stand-in";
	}
}
