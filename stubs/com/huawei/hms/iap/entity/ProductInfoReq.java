package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for HMS Core's product query.
 */
public class ProductInfoReq {
    private List<String> mProductIds;

    /**
     * Drops the price type; HMS Core's request keeps it.
     */
    public void setPriceType(int priceType) {
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }

    public List<String> getProductIds() {
        return mProductIds;
    }
}
