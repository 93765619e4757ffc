/*
 * Runs a SafeRunnable2 and passes any Throwable from safeRun to ErrorLogger, so nothing
 * propagates; wrap rejects a null runnable immediately.
 */
package app.safe.runnable;

import app.netclient.ErrorLogger;

import java.util.Objects;

public final class SafeRunner {
    public static void runSafely(SafeRunnable2 runnable) {
        try {
            runnable.safeRun();
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    public static SafeRunnable2 wrap(Runnable runnable) {
        Objects.requireNonNull(runnable);
        return new SafeRunnableWrapper(runnable);
    }
}
