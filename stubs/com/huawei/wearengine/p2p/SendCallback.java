package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wear engine's send callback.
 */
public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(long progress);
}
