package com.huawei.wearengine.auth;

/**
 * Stand-in for the wear engine's permission request callback.
 */
public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
