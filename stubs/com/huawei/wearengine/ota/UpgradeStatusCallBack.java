package com.huawei.wearengine.ota;

import com.huawei.wearengine.device.Device;

/**
 * Stand-in for the wear engine's OTA client: the upgrade status callback.
 */
public interface UpgradeStatusCallBack {
    void onStatus(Device device, CallResult callResult, String status);
}
