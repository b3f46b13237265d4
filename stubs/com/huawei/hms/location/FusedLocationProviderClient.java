package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HMS Core's fused location client: answers with the newest last known location that
 * Android's LocationManager has, or with an empty list when it has none, unless the callback's
 * updates are removed before the answer is delivered.
 */
public class FusedLocationProviderClient {
    private final Context mContext;
    private Handler mHandler;

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    /**
     * Answers once with a last known location; the real client keeps delivering updates as the
     * request asks.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        List<HWLocation> list = new ArrayList<>();
        if (newest != null) list.add(new HWLocation(newest));
        mHandler = new Handler(looper);
        mHandler.postAtTime(() -> callback.onLocationResult(new LocationResult(list)), callback, SystemClock.uptimeMillis());
        return Tasks.fromResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(callback);
        return Tasks.fromResult(null);
    }
}
