package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for HMS Core's purchase record, read from its JSON form.
 */
public class InAppPurchaseData {
    private final JSONObject mJson;

    public InAppPurchaseData(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getProductId() {
        return mJson.optString("productId");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", -1);
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }
}
