// Stand-in for Baidu location SDK's BDLocation: one location fix with its address.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	String country;
	String province;
	String city;
	String district;
	String addrStr;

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
