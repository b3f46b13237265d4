package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS Core's product: its id and its price in millionths of the currency.
 */
public class ProductInfo {
    private final String mProductId;
    private final long mMicrosPrice;
    private final String mCurrency;

    public ProductInfo(String productId, long microsPrice, String currency) {
        mProductId = productId;
        mMicrosPrice = microsPrice;
        mCurrency = currency;
    }

    public String getProductId() {
        return mProductId;
    }

    public long getMicrosPrice() {
        return mMicrosPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }
}
