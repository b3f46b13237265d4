package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for HMS Core's in-app purchase failure.
 */
public class IapApiException extends ApiException {
    public IapApiException(int statusCode) {
        super(statusCode);
    }
}
