/* Stand-in for Google Maps v2's MarkerOptions: keeps what is set. */
package com.google.android.gms.maps.model;

/**
 * Public fields here; the Maps API's MarkerOptions has getters.
 */
public class MarkerOptions {
	public LatLng position;
	public String title, snippet;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text) {
		title = text;
		return this;
	}

	public MarkerOptions snippet(String text) {
		snippet = text;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}
}
