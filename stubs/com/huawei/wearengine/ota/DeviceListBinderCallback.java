package com.huawei.wearengine.ota;

import android.os.RemoteException;

import com.huawei.wearengine.device.Device;

import java.util.List;

/**
 * Stand-in for the wear engine's connected devices binder callback.
 */
public interface DeviceListBinderCallback {
    void onDeviceListObtain(List<Device> devices) throws RemoteException;

    abstract class DeviceListBinderStub implements DeviceListBinderCallback {
    }
}
