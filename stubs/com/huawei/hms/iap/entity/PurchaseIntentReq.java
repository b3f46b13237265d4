package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS Core's purchase request.
 */
public class PurchaseIntentReq {
    /**
     * Ignored in this stub, so checkout never depends on which product is chosen.
     */
    public void setProductId(String productId) {
    }

    public void setPriceType(int priceType) {
    }
}
