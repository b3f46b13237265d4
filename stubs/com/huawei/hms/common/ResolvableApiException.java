package com.huawei.hms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for HMS Core's ResolvableApiException: a failure that a system screen can resolve.
 */
public class ResolvableApiException extends ApiException {
    private final Intent mResolution;

    public ResolvableApiException(int statusCode, Intent resolution) {
        super(statusCode);
        mResolution = resolution;
    }

    /**
     * Opens the resolution screen; its result comes back to the activity under requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
