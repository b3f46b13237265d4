package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for HMS Core's fused location service entry point; its clients hand on to Android's
 * LocationManager.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
