/*
 * Gives apps an asynchronous front end to the OTA service for querying upgrade status, starting an
 * upgrade, listing connected devices, checking for a new device version, and adding or removing
 * upgrade listeners. One process-wide instance, created lazily, passes every operation to
 * OtaServiceProxy. Each operation wraps the app's callback in a binder stub that turns raw service
 * results into a successful CallResult, then checks arguments and calls the proxy on a background
 * task. A WearEngineException raised there reaches the same app callback as a failed CallResult.
 * Loss of the service connection reaches the app through connectCallback, which forwards to the
 * stored listener.
 */
package com.huawei.wearengine.ota;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.wearengine.ConnectionManager;
import com.huawei.wearengine.WearEngineException;
import com.huawei.wearengine.client.ServiceConnectionListener;
import com.huawei.wearengine.common.ArgumentChecker;
import com.huawei.wearengine.connect.ServiceConnectCallback;
import com.huawei.wearengine.device.Device;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Ota服务客户端
 */
public class OtaClient {
    private static final String OTA_TAG = "OtaClient";

    /**
     * Shared service proxy, obtained once in the constructor and used by every operation.
     */
    private OtaServiceProxy serviceProxy;
    /**
     * Binder callback handed to the service on registration. It reads connectionListener at call
     * time, so it forwards to whichever listener is currently stored and does nothing while none
     * is set.
     */
    private volatile ServiceConnectCallback connectCallback = new ServiceConnectCallback.Stub() {
        @Override
        public void onServiceDisconnect() {
            if (OtaClient.this.connectionListener != null) {
                OtaClient.this.connectionListener.onServiceDisconnect();
            }
        }
    };
    private volatile ServiceConnectionListener connectionListener;

    private OtaClient(ServiceConnectionListener serviceConnectionListener) {
        Log.d(OTA_TAG, "new OtaClient");
        serviceProxy = OtaServiceProxy.getInstance();
        connectionListener = serviceConnectionListener;
    }

    /**
     * 获取OtaClient实例
     *
     * @param connectionListener OTA服务回调接口
     * @return OtaClient实例
     */
    public static OtaClient getInstance(ServiceConnectionListener connectionListener) {
        Log.d(OTA_TAG, "getInstance");
        // Double-checked locking: the first read skips the lock once the instance exists, and the
        // second check under the lock stops two threads from both creating one. Only the first
        // call's listener is kept, and arguments to later calls are ignored.
        if (sInstance == null) {
            synchronized (OtaClient.class) {
                if (sInstance == null) {
                    sInstance = new OtaClient(connectionListener);
                }
            }
        }
        return sInstance;
    }

    /**
     * 手动注册ota service的回调
     *
     * @return {@link Task<Void>}，注册回调失败时任务以WearEngineException失败
     */
    public Task<Void> registerOtaServiceConnectionListener() {
        // The listener is registered with ConnectionManager at once on the caller's thread, before
        // the service-side registration runs in the background.
        ConnectionManager.getInstance().registerConnectionListener(connectionListener);
        return Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                int resultCode = serviceProxy.registerOtaServiceConnectCallback(connectCallback);

                // Any nonzero code from the proxy counts as failure, and throwing here fails the
                // returned Task with that code.
                if (resultCode != 0) {
                    throw new WearEngineException(resultCode);
                }
                return null;
            }
        });
    }

    /**
     * 手动解绑ota service的接口
     *
     * @return {@link Task<Void>}，解绑接口失败时任务以WearEngineException失败
     */
    public Task<Void> unregisterOtaServiceConnectionListener() {
        // Mirrors registration: the ConnectionManager side is removed immediately, while the
        // service callback is removed in the background.
        ConnectionManager.getInstance().unregisterConnectionListener();
        return Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                int resultCode = serviceProxy.unregisterOtaServiceConnectCallback(connectCallback);
                if (resultCode != 0) {
                    throw new WearEngineException(resultCode);
                }
                return null;
            }
        });
    }

    /**
     * 获取ota状态
     *
     * @param device 设备
     * @param callBack 设备升级状态回调接口
     */
    public void getUpgradeStatus(Device device, UpgradeStatusCallBack callBack) {
        // The forwarder wraps each status the service reports as a successful CallResult before it
        // reaches the app callback.
        UpgradeStatusBinderCallBack upgradeStatusCallBack = new UpgradeStatusForwarder(this, callBack);

        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(callBack,
                        "upgradeStatusCallBack must not be null");
                    ArgumentChecker.checkNotNull(device, "device must not be null");

                    // The status arrives later through the forwarder, not through the return of
                    // this call.
                    serviceProxy.getUpgradeStatus(device, upgradeStatusCallBack);
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(callBack,
                        "upgradeStatusCallBack must not be null");
                    // A failure goes to the same callback with a null status, so the app handles
                    // errors and statuses on one path.
                    callBack.onStatus(device, CallResult.createFailedCall(e), null);
                }
                return null;
            }
        });
    }

    /**
     * 执行设备升级
     *
     * @param device           手表,手环设备对象
     * @param upgradePackPath  OTA升级包路径
     * @param upgradeCallback  升级回调函数
     */
    public void doUpgrade(Device device, final String upgradePackPath,
        final UpgradeCallback upgradeCallback) {
        final Device finalDevice = device;
        // Each status pushed by the service is passed on as a successful CallResult, and failures
        // are reported only by the catch below.
        UpgradeBinderCallBack.UpgradeBinderStub nativeUpgradeCallback = new UpgradeBinderCallBack.UpgradeBinderStub() {
            @Override public void onUpgradeStatus(Device device, String status) {
                upgradeCallback.onUpgradeStatus(device, CallResult.createSuccessCall(), status);
            }
        };
        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(upgradeCallback, "upgradeCallback must not be null");
                    ArgumentChecker.checkNotNull(finalDevice, "device must not be null");
                    serviceProxy.doUpgrade(finalDevice, upgradePackPath, nativeUpgradeCallback);
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(upgradeCallback, "upgradeCallback must not be null");
                    upgradeCallback.onUpgradeStatus(finalDevice, CallResult.createFailedCall(e), null);
                }
                return null;
            }
        });
    }

    /**
     * 获取已连接成功的设备列表
     *
     * @param deviceListCallback 已连接设备列表回调接口
     */
    public void getConnectedDevices(final DeviceListCallback deviceListCallback) {
        DeviceListBinderCallback.DeviceListBinderStub nativeDeviceListCallback =
                new DeviceListBinderCallback.DeviceListBinderStub() {
            public void onDeviceListObtain(List<Device> list) {
                // The device list from the service is passed through unchanged.
                deviceListCallback.onDeviceListObtain(CallResult.createSuccessCall(), list);
            }
        };

        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(deviceListCallback, "deviceListCallback must not be null");
                    serviceProxy.getConnectedDevices(nativeDeviceListCallback);
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(deviceListCallback, "deviceListCallback must not be null");
                    // On failure the callback gets an empty list rather than null, so callers can
                    // iterate it without a null check.
                    deviceListCallback.onDeviceListObtain(CallResult.createFailedCall(e),
                            Collections.<Device>emptyList());
                }
                return null;
            }
        });
    }

    /**
     * 检测设备是否有新版本
     *
     * @param device         设备
     * @param checkCallback  检测回调
     */
    public void getDeviceNewVersion(final Device device, final CheckCallback checkCallback) {
        CheckBinderCallback.CheckBinderStub nativeCheckCallback = new CheckBinderCallback.CheckBinderStub() {
            @Override
            public void onCheckComplete(Device cbDevice, String version) {
                // Forwards the device that the service reports, not the device argument of the
                // request.
                checkCallback.onCheckComplete(cbDevice, CallResult.createSuccessCall(), version);
            }
        };
        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(checkCallback, "checkCallback must not be null");
                    ArgumentChecker.checkNotNull(device, "device must not be null");
                    serviceProxy.getDeviceNewVersion(device,nativeCheckCallback);
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(checkCallback, "checkCallback must not be null");
                    // A failure passes the caller's own device and a null version.
                    checkCallback.onCheckComplete(device, CallResult.createFailedCall(e), null);
                }
                return null;
            }
        });
    }

    /**
     * 注册设备状态监听接口
     *
     * @param device      设备
     * @param callback    注册成功或者失败的回调接口
     * @param statusCallback 接收服务端推送升级进度的回调接口
     */
    public void registerUpgradeListener(Device device, OnRegisterResultCallback callback,
        UpgradeStatusCallBack statusCallback) {
        // Final copies let the anonymous Callable capture the parameters.
        final OnRegisterResultCallback finalCallback = callback;
        final Device finalDevice = device;
        final UpgradeStatusCallBack finalStatusCallback = statusCallback;
        final UpgradeStatusBinderCallBack upgradeStatusCallBack =
                new UpgradeStatusForwarder(this, finalStatusCallback);

        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(finalCallback, "onRegisterResultCallback must not be null");
                    ArgumentChecker.checkNotNull(finalDevice, "device must not be null");
                    ArgumentChecker.checkNotNull(finalStatusCallback, "upgradeStatusCallBack must not be null");

                    // Success is reported as soon as the proxy returns; later upgrade progress
                    // arrives separately through the forwarder.
                    serviceProxy.registerUpgradeListener(finalDevice, upgradeStatusCallBack);
                    finalCallback.onRegisterResult(CallResult.createSuccessCall());
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(finalCallback, "onRegisterResultCallback must not be null");
                    finalCallback.onRegisterResult(CallResult.createFailedCall(e));
                }
                return null;
            }
        });
    }

    /**
     * 注销设备状态监听接口
     *
     * @param device         设备
     * @param callback       注销成功或者失败的回调接口
     */
    public void unRegisterUpgradeListener(final Device device, final OnUnRegisterResultCallback callback) {
        final OnUnRegisterResultCallback finalCallback = callback;
        final Device finalDevice = device;

        Tasks.callInBackground(new Callable<Void>() {
            public Void call() {
                try {
                    ArgumentChecker.checkNotNull(finalCallback, "onUnRegisterResultCallback must not be null");
                    ArgumentChecker.checkNotNull(finalDevice, "device must not be null");

                    // The device alone identifies the listener to remove, and no status callback
                    // is passed.
                    serviceProxy.unRegisterUpgradeListener(finalDevice);
                    finalCallback.onUnRegisterResult(CallResult.createSuccessCall());
                } catch (WearEngineException e) {
                    ArgumentChecker.checkNotNull(finalCallback, "onUnRegisterResultCallback must not be null");
                    finalCallback.onUnRegisterResult(CallResult.createFailedCall(e));
                }
                return null;
            }
        });
    }

    /**
     * Set lazily by getInstance and volatile, so other threads see a fully built instance under
     * the double-checked locking.
     */
    private static volatile OtaClient sInstance = null;
}
