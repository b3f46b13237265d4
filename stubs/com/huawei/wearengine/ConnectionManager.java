package com.huawei.wearengine;

import com.huawei.wearengine.client.ServiceConnectionListener;

/**
 * Stand-in for the wear engine's service connection; the stand-in service stays connected, so the
 * listener is only kept.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private ServiceConnectionListener mListener;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void registerConnectionListener(ServiceConnectionListener listener) {
        mListener = listener;
    }

    public void unregisterConnectionListener() {
        mListener = null;
    }
}
