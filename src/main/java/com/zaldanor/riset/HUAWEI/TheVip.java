package com.zaldanor.riset.HUAWEI;

import android.app.Activity;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Membership state: reads the owned purchases from the store into XmlData and formats the stored
 * membership date.
 */
public class TheVip {

    /**
     * Asks the store for the owned non-consumable purchases and stores whether THE.BUY_ID is among
     * them, with its purchase time. A failed query keeps the stored state. The callback runs on
     * the UI thread either way.
     */
    public static void vipF5(XmlData xmlData, Activity activity, Runnable callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(1);//非消耗商品
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(result -> {
            // Starts at 0 for every successful query, so a purchase no longer returned clears the
            // stored membership.
            int vip = 0;
            for (String json : result.getInAppPurchaseDataList()) {
                try {
                    // An entry that fails to parse is skipped and never counts as a purchase.
                    InAppPurchaseData data = new InAppPurchaseData(json);
                    // 购买状态 0：已购买
                    if (data.getProductId().equals(THE.BUY_ID) && data.getPurchaseState() == 0) {
                        vip = 1;
                        // With several matching entries, the last one's purchase time is kept.
                        xmlData.setVipDate(data.getPurchaseTime());
                    }
                } catch (Exception ignored) { }
            }
            xmlData.setVip(vip);
            // Both listeners post the callback to the UI thread, so it always runs there whatever
            // thread the listener uses.
            activity.runOnUiThread(callback);
        }).addOnFailureListener(e -> activity.runOnUiThread(callback));
    }

    /**
     * "" for a non-member; otherwise the stored date, with the time when all is true.
     */
    public static String getVipDate(int vip, long date, boolean all) {
        // Any vip of zero or below counts as a non-member.
        if (vip <= 0) return "";
        String pattern = all ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        // Locale.CHINA fixes the digits; the date is shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(date));
    }
}
