/* Stand-in for Google Maps v2's GoogleMap: keeps the camera and markers, draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing; addMarker returns its options, unlike the Maps API's Marker.
 */
public class GoogleMap {

	private final UiSettings uiSettings = new UiSettings();
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public LatLng cameraTarget;
	public float cameraZoom;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public MarkerOptions addMarker(MarkerOptions options) {
		markers.add(options);
		return options;
	}
}
