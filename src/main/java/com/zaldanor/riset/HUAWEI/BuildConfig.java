package com.zaldanor.riset.HUAWEI;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zaldanor.riset.HUAWEI";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "1.65";
    public static final int VERSION_CODE = 165;
}
