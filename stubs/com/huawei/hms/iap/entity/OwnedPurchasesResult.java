package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for HMS Core's owned purchases: one JSON purchase record per entry.
 */
public class OwnedPurchasesResult {
    private final List<String> mList;

    public OwnedPurchasesResult(List<String> list) {
        mList = list;
    }

    public List<String> getInAppPurchaseDataList() {
        return mList;
    }
}
