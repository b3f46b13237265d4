package com.huawei.wearengine.ota;

import com.huawei.wearengine.WearEngineException;

/**
 * Stand-in for the wear engine's call result: success, or the failure it carries.
 */
public class CallResult {
    private final WearEngineException mException;

    private CallResult(WearEngineException exception) {
        mException = exception;
    }

    public static CallResult createSuccessCall() {
        return new CallResult(null);
    }

    public static CallResult createFailedCall(WearEngineException exception) {
        return new CallResult(exception);
    }

    public boolean isSuccess() {
        return mException == null;
    }

    public WearEngineException getException() {
        return mException;
    }
}
