/*
 * Adapts raw binder status calls to the app-facing UpgradeStatusCallBack by wrapping each status
 * as a successful CallResult, for OtaClient's status queries and listeners.
 */
package com.huawei.wearengine.ota;

import com.huawei.wearengine.device.Device;

/**
 * 升级状态回调接口转发类
 */
class UpgradeStatusForwarder extends UpgradeStatusBinderCallBack.UpgradeStatusBinderStub {

    final UpgradeStatusCallBack callback;

    UpgradeStatusForwarder(OtaClient client, UpgradeStatusCallBack upgradeStatusCallBack) {
        this.callback = upgradeStatusCallBack;
    }

    @Override
    public void onStatus(Device device, String status) {
        // With a null app callback, incoming statuses are dropped.
        if (callback != null) {
            callback.onStatus(device, CallResult.createSuccessCall(), status);
        }
    }
}
