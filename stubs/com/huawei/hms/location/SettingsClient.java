package com.huawei.hms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ResolvableApiException;

/**
 * Stand-in for HMS Core's location settings check: succeeds while location is on; otherwise fails
 * with status 6, resolved by the system's location settings screen.
 */
public class SettingsClient {
    private final Context mContext;

    SettingsClient(Context context) {
        mContext = context;
    }

    /**
     * The request is ignored here; only whether location is on is checked.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isLocationEnabled()) return Tasks.fromResult(new LocationSettingsResponse());
        return Tasks.fromException(new ResolvableApiException(6, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
