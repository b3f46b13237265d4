package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for the app store's update service. The stand-in store has no newer version unless a
 * test publishes one through setStoreUpgrade.
 */
public class AppUpdateClient {
    private static ApkUpgradeInfo sStoreUpgrade;

    public static void setStoreUpgrade(ApkUpgradeInfo upgrade) {
        sStoreUpgrade = upgrade;
    }

    /**
     * Answers on the main thread with an intent that carries the newer version under
     * "updatesdk_update_info", or no update info at all.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        if (sStoreUpgrade != null) intent.putExtra("updatesdk_update_info", sStoreUpgrade);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }

    /**
     * This stub shows a plain dialog and ignores info and isForce; the real one shows the store's
     * update screen.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("确定", null).show();
    }
}
