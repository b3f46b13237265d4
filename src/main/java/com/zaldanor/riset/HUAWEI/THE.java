package com.zaldanor.riset.HUAWEI;

/**
 * App-wide constants of the store and the watch client.
 */
public class THE {
    //会员商品ID（非消耗商品）
    public static final String BUY_ID = "riset_vip";

    //手表端应用的包名与签名指纹
    public static final String WATCH_BAO_GT = "com.zaldanor.riset.watch";
    /**
     * The tests register their watches under WATCH_BAO_GT; this pairs with it for the watch
     * client.
     */
    public static final String WATCH_KEY_GT = "com.zaldanor.riset.watch_fingerprint";

    /**
     * Start time of the current watch activation run; 0 when none runs. Callbacks of a run compare
     * it with their own start time and drop themselves when it differs.
     */
    public static long WATCH_TIME = 0;
}
