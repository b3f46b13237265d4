package com.huawei.hms.jos;

/**
 * Stand-in for HMS Core's app client; the stand-in service needs no set-up.
 */
public class JosAppsClient {
    /**
     * An empty body here; the real init sets up HMS Core's app services.
     */
    public void init(AppParams appParams) {
    }
}
