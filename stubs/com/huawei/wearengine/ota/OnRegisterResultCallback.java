package com.huawei.wearengine.ota;

/**
 * Stand-in for the wear engine's OTA client: the upgrade listener registration callback.
 */
public interface OnRegisterResultCallback {
    void onRegisterResult(CallResult callResult);
}
