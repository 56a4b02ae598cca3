// Stand-in for Baidu location SDK's BDLocation: one location fix with its kind and address.
package com.baidu.location;

public class BDLocation {
	/**
	 * Unlike the Baidu SDK, where a GPS fix is 61 and a network fix 161.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	public static final int TypeCacheLocation = 4;

	int locType = TypeGpsLocation;
	double latitude;
	double longitude;
	float radius;
	String country;
	String province;
	String city;
	String district;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
