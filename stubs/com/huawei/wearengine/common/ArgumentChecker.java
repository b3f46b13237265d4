package com.huawei.wearengine.common;

import com.huawei.wearengine.WearEngineException;

/**
 * Stand-in for the wear engine's argument check.
 */
public class ArgumentChecker {
    // 5: invalid argument
    public static void checkNotNull(Object value, String message) {
        if (value == null) throw new WearEngineException(5);
    }
}
