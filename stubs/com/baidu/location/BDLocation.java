/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had: one fix, made from
 * an android.location.Location (coordinates are passed through as they come).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final Location fix;
	private Address address;

	BDLocation(Location fix, Address address) {
		this.fix = fix;
		this.address = address;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
	}

	/**
	 * Gives only 61 or 161, chosen by the Android provider; the SDK also reports failure codes,
	 * such as 62 when locating fails, which this stub never returns.
	 */
	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	public float getSpeed() {
		return fix.getSpeed();
	}

	public int getSatelliteNumber() {
		return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
