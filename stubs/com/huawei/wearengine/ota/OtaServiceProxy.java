package com.huawei.wearengine.ota;

import android.os.RemoteException;

import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.WearEngineException;
import com.huawei.wearengine.connect.ServiceConnectCallback;
import com.huawei.wearengine.device.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's wear engine OTA service, working on the bonded stand-in watches.
 */
public class OtaServiceProxy {
    // 12: no upgrade package at that path; 16: not a bonded watch; 17: the service call failed
    private static final int NO_FILE = 12;
    private static final int NO_DEVICE = 16;
    private static final int REMOTE = 17;

    private static final OtaServiceProxy INSTANCE = new OtaServiceProxy();

    public static OtaServiceProxy getInstance() {
        return INSTANCE;
    }

    private static StandInWatch watchOf(Device device) {
        StandInWatch watch = StandInWatch.find(device);
        if (watch == null) throw new WearEngineException(NO_DEVICE);
        return watch;
    }

    // The stand-in service never disconnects, so the callback is not kept.
    public int registerOtaServiceConnectCallback(ServiceConnectCallback callback) {
        return 0;
    }

    public int unregisterOtaServiceConnectCallback(ServiceConnectCallback callback) {
        return 0;
    }

    public void getConnectedDevices(DeviceListBinderCallback callback) {
        List<Device> devices = new ArrayList<>();
        for (StandInWatch watch : StandInWatch.all()) {
            if (watch.mDevice.isConnected()) devices.add(watch.mDevice);
        }
        try {
            callback.onDeviceListObtain(devices);
        } catch (RemoteException e) {
            throw new WearEngineException(REMOTE);
        }
    }

    /**
     * Reports the version the watch has waiting, or null when it has none.
     */
    public void getDeviceNewVersion(Device device, CheckBinderCallback callback) {
        try {
            callback.onCheckComplete(device, watchOf(device).mNewVersion);
        } catch (RemoteException e) {
            throw new WearEngineException(REMOTE);
        }
    }

    public void getUpgradeStatus(Device device, UpgradeStatusBinderCallBack callback) {
        try {
            callback.onStatus(device, watchOf(device).mUpgradeStatus);
        } catch (RemoteException e) {
            throw new WearEngineException(REMOTE);
        }
    }

    /**
     * Installs the package file on the watch; each status goes to the callback and to the
     * registered listeners, and the waiting version is used up.
     */
    public void doUpgrade(Device device, String upgradePackPath, UpgradeBinderCallBack callback) {
        StandInWatch watch = watchOf(device);
        if (upgradePackPath == null || !new File(upgradePackPath).isFile()) throw new WearEngineException(NO_FILE);
        try {
            for (String status : new String[]{"transferring", "installing", "done"}) {
                watch.pushStatus(status);
                callback.onUpgradeStatus(device, status);
            }
        } catch (RemoteException e) {
            throw new WearEngineException(REMOTE);
        }
        watch.mNewVersion = null;
    }

    public void registerUpgradeListener(Device device, UpgradeStatusBinderCallBack callback) {
        watchOf(device).mUpgradeListeners.add(callback);
    }

    public void unRegisterUpgradeListener(Device device) {
        watchOf(device).mUpgradeListeners.clear();
    }
}
