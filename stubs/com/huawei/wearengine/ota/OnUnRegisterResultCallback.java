package com.huawei.wearengine.ota;

/**
 * Stand-in for the wear engine's OTA client: the upgrade listener unregistration callback.
 */
public interface OnUnRegisterResultCallback {
    void onUnRegisterResult(CallResult callResult);
}
