package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Stand-in for the app store's description of a newer version.
 */
public class ApkUpgradeInfo implements Serializable {
}
