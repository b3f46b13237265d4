package com.huawei.wearengine.ota;

import com.huawei.wearengine.device.Device;

import java.util.List;

/**
 * Stand-in for the wear engine's OTA client: the connected devices callback.
 */
public interface DeviceListCallback {
    void onDeviceListObtain(CallResult callResult, List<Device> devices);
}
