package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for HMS Core's in-app purchase service entry point. The stand-in store records a
 * purchase as owned only through recordOwnedPurchase, which only tests call.
 */
public class Iap {
    static final String PREFS = "hms_stand_in";

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    public static void recordOwnedPurchase(Context context, String productId, long purchaseTime) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray owned = new JSONArray(prefs.getString("owned", "[]"));
        owned.put(new JSONObject().put("productId", productId).put("purchaseTime", purchaseTime).put("purchaseState", 0).toString());
        prefs.edit().putString("owned", owned.toString()).apply();
    }
}
