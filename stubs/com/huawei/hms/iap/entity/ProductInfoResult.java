package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for HMS Core's product query result.
 */
public class ProductInfoResult {
    private final List<ProductInfo> mList;

    public ProductInfoResult(List<ProductInfo> list) {
        mList = list;
    }

    public List<ProductInfo> getProductInfoList() {
        return mList;
    }
}
