package com.huawei.hms.support.account.result;

/**
 * Stand-in for HMS Core's signed-in account.
 */
public class AuthAccount {
    private final String mDisplayName;

    public AuthAccount(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
