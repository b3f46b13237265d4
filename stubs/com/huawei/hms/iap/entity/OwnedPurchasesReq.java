package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS Core's owned purchases query.
 */
public class OwnedPurchasesReq {
    /**
     * Ignored in this stub; the real request passes the price type on to the store.
     */
    public void setPriceType(int priceType) {
    }
}
