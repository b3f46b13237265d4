package com.huawei.wearengine;

import com.huawei.wearengine.client.ServiceConnectionListener;

/**
 * Stand-in for the wear engine's service connection; the stand-in service stays connected, so it
 * never calls the listener.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void registerConnectionListener(ServiceConnectionListener listener) {
    }

    public void unregisterConnectionListener() {
    }
}
