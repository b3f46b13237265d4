package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Huawei task library's Tasks: makes finished tasks and runs work on a
 * background thread.
 */
public class Tasks {

    public static <T> Task<T> fromResult(T result) {
        Task<T> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <T> Task<T> fromException(Exception e) {
        Task<T> task = new Task<>();
        task.complete(null, e);
        return task;
    }

    /**
     * Runs callable on a new background thread; what it throws fails the task.
     */
    public static <T> Task<T> callInBackground(Callable<T> callable) {
        Task<T> task = new Task<>();
        Thread thread = new Thread(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
