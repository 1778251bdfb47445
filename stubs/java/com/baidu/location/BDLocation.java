// Stand-in for Baidu location's BDLocation: a position result with its kind (the Type* codes are this stand-in's own) and address parts.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	public static final int TypeServerError = 4;
	public static final int TypeNetWorkException = 5;
	public static final int TypeCriteriaException = 6;

	private final int locType;
	private final String province, city, district, street, streetNumber;

	/** For tests, which build the positions they hand to LocationClient.deliverLocationForTest. */
	public BDLocation(int locType, String province, String city, String district, String street,
			String streetNumber) {
		this.locType = locType;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public int getLocType() {
		return locType;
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

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
