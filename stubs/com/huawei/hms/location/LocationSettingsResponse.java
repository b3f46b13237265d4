package com.huawei.hms.location;

/**
 * Stand-in for HMS Core's answer to a passed location settings check.
 */
public class LocationSettingsResponse {
}
