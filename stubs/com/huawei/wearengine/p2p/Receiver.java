package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wear engine's receiver of messages from the watch.
 */
public interface Receiver {
    void onReceiveMessage(Message message);
}
