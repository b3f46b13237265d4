package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Huawei task library's Task: the outcome of an asynchronous call. Listeners run
 * on the main thread once the task is complete, also when they are added after that.
 */
public class Task<TResult> {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    synchronized void complete(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
        mComplete = true;
        for (Runnable listener : mPending) mMain.post(listener);
        mPending.clear();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return whenComplete(() -> {
            if (mException == null) listener.onSuccess(mResult);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (mException != null) listener.onFailure(mException);
        });
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (mComplete) mMain.post(listener);
        else mPending.add(listener);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }
}
