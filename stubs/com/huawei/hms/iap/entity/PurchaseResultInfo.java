package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS Core's checkout result: 0 paid, 60000 cancelled, 60051 already owned.
 */
public class PurchaseResultInfo {
    private final int mReturnCode;

    public PurchaseResultInfo(int returnCode) {
        mReturnCode = returnCode;
    }

    public int getReturnCode() {
        return mReturnCode;
    }
}
