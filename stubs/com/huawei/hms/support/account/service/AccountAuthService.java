package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Stand-in for HMS Core's account service: silent sign-in finds the account signed in through the
 * stand-in's sign-in screen, sign-out forgets it.
 */
public class AccountAuthService {
    private final Context mContext;

    public AccountAuthService(Context context) {
        mContext = context;
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.getAuthResult(mContext);
        // 2002: not signed in, the sign-in screen is needed
        if (account == null) return Tasks.fromException(new ApiException(2002));
        return Tasks.fromResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent(mContext, SignInActivity.class);
    }

    public Task<Void> signOut() {
        AccountAuthManager.saveAuthResult(mContext, "");
        return Tasks.fromResult(null);
    }
}
