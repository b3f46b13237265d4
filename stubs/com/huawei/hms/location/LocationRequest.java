package com.huawei.hms.location;

/**
 * Stand-in for HMS Core's location request.
 */
public class LocationRequest {
}
