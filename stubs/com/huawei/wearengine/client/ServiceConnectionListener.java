package com.huawei.wearengine.client;

/**
 * Stand-in for the wear engine's service connection listener.
 */
public interface ServiceConnectionListener {
    void onServiceDisconnect();
}
