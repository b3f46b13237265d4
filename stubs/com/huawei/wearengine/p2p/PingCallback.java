package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wear engine's ping callback.
 */
public interface PingCallback {
    void onPingResult(int errCode);
}
