package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei task library's success listener.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
