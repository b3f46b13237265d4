package com.huawei.wearengine.ota;

import com.huawei.wearengine.device.Device;

/**
 * Stand-in for the wear engine's OTA client: the upgrade callback.
 */
public interface UpgradeCallback {
    void onUpgradeStatus(Device device, CallResult callResult, String status);
}
