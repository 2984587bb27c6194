/* Stand-in for Google Maps v2's UiSettings: keeps the flags. */
package com.google.android.gms.maps;

public class UiSettings {
	public boolean gestures, myLocationButton, compass;

	public void setAllGesturesEnabled(boolean enabled) {
		gestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}
}
