// Stand-in for AMap location's result (com.amap.api.location.AMapLocation): a platform Location plus AMap's error code and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** A fix was made. */
    public static final int LOCATION_SUCCESS = 0;
    /** The app may not read the location. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No fix is available. */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    int errorCode;
    String locationDetail = "";
    // empty, not null, when the geocoder finds no address (as AMap answers)
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Why the fix failed. */
    public String getLocationDetail() {
        return locationDetail;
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

    public String getStreetNum() {
        return streetNum;
    }
}
