package com.dalveren.shpssdk.task;

import androidx.annotation.IntRange;

import java.util.concurrent.TimeUnit;

/**
 * Builder for creating and submitting a task
 */
public class TaskBuilder<T> {

    private long delay = 0;
    private long period = 0;
    private int maxAttempts = 5;
    private TimeUnit timeUnit;

    private TaskQueue priority;
    private TaskCallbacks.Callback<T> callback;
    private TaskCallbacks.Handler<T> handler;
    private TaskCallbacks.Observer observer;
    private TaskCallbacks.Interceptor interceptor;
    private int retryCount;
    private TaskCallbacks.Strategy strategy;

    /**
     * Submit task
     */
    public void submit() {
        // Nothing is submitted unless both a priority and a callback are set, and the call returns
        // without reporting why.
        if ((priority != null) && (callback != null)) {
            // the RETRY queue needs a positive retry count
            if (retryCount <= 0 && priority == TaskQueue.RETRY) {
                // The RETRY queue needs a retry count above zero. The field starts at 0, so
                // leaving it unset drops the task.
                return;
            }
            // a delay or period needs a time unit
            if (timeUnit == null && (delay != 0 || period != 0)) {
                // If delay and period both stay at their default of 0, a null time unit is allowed
                // and is passed on as null.
                return;
            }
            // Handler, interceptor, observer and strategy may still be null when handed over.
            // maxAttempts is 5 unless changed.
            ThreadPoolHost.getInstance().submit(
                    priority,
                    callback,
                    retryCount,
                    maxAttempts,
                    delay,
                    period,
                    timeUnit,
                    strategy,
                    handler,
                    interceptor,
                    observer);
        }
    }

    /**
     * Set timeUnit
     *
     * @param timeUnit the time unit
     * @return the task builder
     */
    public TaskBuilder<T> setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Set observer
     *
     * @param observer the observer
     * @return the task builder
     */
    public TaskBuilder<T> setObserver(TaskCallbacks.Observer observer) {
        this.observer = observer;
        return this;
    }

    /**
     * Set handler
     *
     * @param handler the task handler
     * @return the task builder
     */
    public TaskBuilder<T> setHandler(TaskCallbacks.Handler<T> handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Set period
     *
     * @param period the task execution period, in the set time unit
     * @return the task builder
     */
    public TaskBuilder<T> setPeriod(long period) {
        this.period = period;
        return this;
    }

    /**
     * Set interceptor
     *
     * @param interceptor the interceptor
     * @return the task builder
     */
    public TaskBuilder<T> setInterceptor(TaskCallbacks.Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Set strategy
     *
     * @param strategy the strategy
     * @return the task builder
     */
    public TaskBuilder<T> setStrategy(TaskCallbacks.Strategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * Set callback
     *
     * @param callback the task execute function, which must be set
     * @return the task builder
     */
    public TaskBuilder<T> setCallback(TaskCallbacks.Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Set maxAttempts
     *
     * @param maxAttempts the maximum number of attempts
     * @return the task builder
     */
    public TaskBuilder<T> setMaxAttempts(@IntRange(from = 1, to = 10) int maxAttempts) {
        // The range annotation is only a lint check, so at runtime a value outside 1 to 10 is
        // stored unchanged.
        this.maxAttempts = maxAttempts;
        return this;
    }

    /**
     * Set delay
     *
     * @param delay the task execution delay, in the set time unit
     * @return the task builder
     */
    public TaskBuilder<T> setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Set priority
     *
     * @param priority the task execute priority, which must be set
     * @return the task builder
     */
    public TaskBuilder<T> setPriority(TaskQueue priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Set retryCount
     *
     * @param retryCount the retry count
     * @return the task builder
     */
    public TaskBuilder<T> setRetryCount(int retryCount) {
        // Only the RETRY queue checks this value; other queues accept any count, including zero or
        // negative.
        this.retryCount = retryCount;
        return this;
    }
}
