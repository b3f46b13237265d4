package com.huawei.hms.location;

/**
 * Stand-in for HMS Core's location callback.
 */
public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
