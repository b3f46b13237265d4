package com.huawei.wearengine;

/**
 * Stand-in for the wear engine's failure, with its error code.
 */
public class WearEngineException extends RuntimeException {
    private final int mErrorCode;

    public WearEngineException(int errorCode) {
        super("wear engine error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
