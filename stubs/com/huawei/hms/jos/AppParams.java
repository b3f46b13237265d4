package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/**
 * Stand-in for HMS Core's app client parameters.
 */
public class AppParams {
    /**
     * The sign-in parameters are ignored in this stub.
     */
    public AppParams(AccountAuthParams authParams) {
    }
}
