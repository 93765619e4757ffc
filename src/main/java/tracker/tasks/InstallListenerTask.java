/*
 * Runnable whose safeRun calls InstallListener.handle; run() hands this task to
 * LambdaRunnable.runSafely instead of calling safeRun directly.
 */
package tracker.tasks;

import com.dalveren.shopeetracker.callbacks.InstallListener;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import concurrency.LambdaRunnable;

public final class InstallListenerTask implements SafeRunnable {

    @Override
    public void run() {
        LambdaRunnable.runSafely(this);
    }

    @Override
    public final void safeRun() {
        InstallListener.handle();
    }
}
