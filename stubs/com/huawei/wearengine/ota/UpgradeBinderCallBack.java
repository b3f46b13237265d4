package com.huawei.wearengine.ota;

import android.os.RemoteException;

import com.huawei.wearengine.device.Device;

/**
 * Stand-in for the wear engine's upgrade status binder callback.
 */
public interface UpgradeBinderCallBack {
    void onUpgradeStatus(Device device, String status) throws RemoteException;

    abstract class UpgradeBinderStub implements UpgradeBinderCallBack {
    }
}
