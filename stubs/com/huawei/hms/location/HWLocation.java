package com.huawei.hms.location;

import android.location.Location;

/**
 * Stand-in for HMS Core's location, taken from an Android Location.
 */
public class HWLocation {
    private final double mLatitude;
    private final double mLongitude;

    HWLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
