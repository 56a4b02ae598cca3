// Stand-in for Baidu map SDK's BaiduMap: keeps the map's centre, zoom, overlays and the shown own location.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng target;
	private float zoom = 12;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	/**
	 * Applies the update at once with no animation, unlike the Baidu SDK.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	public void clear() {
		overlays.clear();
	}
}
