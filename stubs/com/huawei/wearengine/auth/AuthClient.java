package com.huawei.wearengine.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

/**
 * Stand-in for the wear engine's permission service: a request grants the permissions and
 * reports them to onOk; the grant is kept in this app's private preferences.
 */
public class AuthClient {
    private final SharedPreferences mPrefs;

    public AuthClient(Context context) {
        mPrefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
    }

    public Task<Boolean> checkPermission(Permission permission) {
        return Tasks.fromResult(mPrefs.getBoolean(permission.getName(), false));
    }

    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Permission permission : permissions) editor.putBoolean(permission.getName(), true);
        editor.apply();
        // Granted without asking the user, so onCancel never comes.
        callback.onOk(permissions);
        return Tasks.fromResult(null);
    }
}
