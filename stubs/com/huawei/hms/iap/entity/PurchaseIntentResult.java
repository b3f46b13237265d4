package com.huawei.hms.iap.entity;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for HMS Core's purchase intent: a status resolved by the checkout screen.
 */
public class PurchaseIntentResult {
    private final Status mStatus;

    public PurchaseIntentResult(Intent checkout) {
        mStatus = new Status(checkout);
    }

    public Status getStatus() {
        return mStatus;
    }
}
