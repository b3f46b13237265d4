package com.huawei.wearengine.auth;

/**
 * Stand-in for the wear engine's permissions.
 */
public class Permission {
    /**
     * Only one permission here, unlike the wear engine.
     */
    public static final Permission DEVICE_MANAGER = new Permission("device_manager");

    private final String mName;

    private Permission(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
