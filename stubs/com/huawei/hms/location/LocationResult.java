package com.huawei.hms.location;

import java.util.List;

/**
 * Stand-in for HMS Core's location result.
 */
public class LocationResult {
    private final List<HWLocation> mLocations;

    LocationResult(List<HWLocation> locations) {
        mLocations = locations;
    }

    public List<HWLocation> getHWLocationList() {
        return mLocations;
    }
}
