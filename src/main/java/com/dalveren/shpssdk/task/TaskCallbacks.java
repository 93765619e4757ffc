package com.dalveren.shpssdk.task;

/** The parts of a task built with TaskBuilder. */
public final class TaskCallbacks {

    private TaskCallbacks() {
    }

    /** The work; a thrown exception is a failed attempt. */
    public interface Callback<T> {
        T call() throws Exception;
    }

    /** Takes the result of the attempt that succeeded. */
    public interface Handler<T> {
        void handle(T result);
    }

    /** Hears each failed attempt and when the task gives up. */
    public interface Observer {
        void onFailure(int attempt, Throwable error, boolean willRetry);
    }

    /** Asked before each attempt; true skips the run. */
    public interface Interceptor {
        boolean intercept();
    }

    /** The wait before the next attempt, in the task's time unit. */
    public interface Strategy {
        long nextDelay(int attempt);
    }
}
