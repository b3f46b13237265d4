package com.huawei.hms.support.account.request;

/**
 * Stand-in for HMS Core's sign-in parameter builder.
 */
public class AccountAuthParamsHelper {
    private final AccountAuthParams mParams;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mParams = params;
    }

    public AccountAuthParams createParams() {
        return mParams;
    }
}
