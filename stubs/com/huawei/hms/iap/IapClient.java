package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HMS Core's in-app purchase client. It answers unpaid: every call fails with 60050
 * while nobody is signed in, prices come from the small catalog below, and the checkout comes back
 * cancelled.
 */
public class IapClient {
    //商品ID, 价格(微单位), 币种
    private static final String[][] CATALOG = {{"riset_vip", "6000000", "CNY"}};
    // 60050: not signed in
    private static final int NOT_SIGNED_IN = 60050;

    private final Activity mActivity;

    IapClient(Activity activity) {
        mActivity = activity;
    }

    private boolean signedIn() {
        return AccountAuthManager.getAuthResult(mActivity) != null;
    }

    /**
     * The request's price type is ignored here.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        if (!signedIn()) return Tasks.fromException(new IapApiException(NOT_SIGNED_IN));
        List<ProductInfo> list = new ArrayList<>();
        for (String[] product : CATALOG) {
            if (req.getProductIds().contains(product[0])) {
                list.add(new ProductInfo(product[0], Long.parseLong(product[1]), product[2]));
            }
        }
        return Tasks.fromResult(new ProductInfoResult(list));
    }

    /**
     * The purchase intent, resolved by the stand-in's checkout screen.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!signedIn()) return Tasks.fromException(new IapApiException(NOT_SIGNED_IN));
        return Tasks.fromResult(new PurchaseIntentResult(new Intent(mActivity, CheckoutActivity.class)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // 60000: cancelled
        return new PurchaseResultInfo(data == null ? 60000 : data.getIntExtra("returnCode", 60000));
    }

    /**
     * Returns every recorded purchase and ignores req's price type, which HMS Core filters by.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        if (!signedIn()) return Tasks.fromException(new IapApiException(NOT_SIGNED_IN));
        List<String> list = new ArrayList<>();
        try {
            JSONArray owned = new JSONArray(mActivity.getSharedPreferences(Iap.PREFS, Context.MODE_PRIVATE).getString("owned", "[]"));
            for (int i = 0; i < owned.length(); i++) list.add(owned.getString(i));
        } catch (JSONException e) {
            return Tasks.fromException(e);
        }
        return Tasks.fromResult(new OwnedPurchasesResult(list));
    }
}
