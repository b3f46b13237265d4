package com.huawei.wearengine.ota;

import com.huawei.wearengine.device.Device;

/**
 * Stand-in for the wear engine's OTA client: the new-version check callback.
 */
public interface CheckCallback {
    void onCheckComplete(Device device, CallResult callResult, String version);
}
