package com.huawei.wearengine.connect;

/**
 * Stand-in for the wear engine's service connection callback.
 */
public interface ServiceConnectCallback {
    void onServiceDisconnect();

    abstract class Stub implements ServiceConnectCallback {
    }
}
