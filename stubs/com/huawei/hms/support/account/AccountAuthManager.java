package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Stand-in for HMS Core's account sign-in service. The signed-in account is kept in this app's
 * private preferences until it signs out.
 */
public class AccountAuthManager {
    private static final String PREFS = "hms_stand_in";

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context);
    }

    /**
     * The sign-in screen's result: its account, or status 2012 (cancelled) when it has none.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra("account");
        if (name == null) return Tasks.fromException(new ApiException(2012));
        return Tasks.fromResult(new AuthAccount(name));
    }

    //当前登录的账号，未登录时为 null
    public static AuthAccount getAuthResult(Context context) {
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", "");
        return name.isEmpty() ? null : new AuthAccount(name);
    }

    public static void saveAuthResult(Context context, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", name).apply();
    }
}
