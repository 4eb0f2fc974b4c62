/*
 * Takes a single snapshot at construction: the last known fix of the first enabled provider that
 * has one. It asks for no updates, so the values never change afterwards.
 */
package com.rensadex.amanaDs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Reads the device's last known location; 0.0 when there is none or no permission. */
public class GPSTracker {

	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are listed, and their order decides whose fix wins.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					canGetLocation = true;
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					break;
				}
			}
		} catch (SecurityException e) {
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
