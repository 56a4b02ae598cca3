// Stand-in for Baidu location SDK's LocationClient: start() reports, on the main thread, the fix set in System property baidu.location ("lat,lng[,country,province,city,district,address]"), Beijing when unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_LOCATION = "39.915,116.404,中国,北京市,北京市,东城区,北京市东城区东长安街";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here, unlike the Baidu SDK.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Posts one report whatever the option said; the Baidu SDK repeats fixes when a scan span is
	 * set.
	 */
	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private static BDLocation currentLocation() {
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",");
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.radius = 30;
		location.country = part(parts, 2);
		location.province = part(parts, 3);
		location.city = part(parts, 4);
		location.district = part(parts, 5);
		location.addrStr = part(parts, 6);
		return location;
	}

	private static String part(String[] parts, int index) {
		return index < parts.length ? parts[index].trim() : "";
	}
}
