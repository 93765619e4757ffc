/*
 * Runnable that passes the listener fixed at construction to ClipboardListener.handle from
 * safeRun. run() does not call safeRun directly; it hands this task to LambdaRunnable.runSafely.
 */
package tracker.tasks;

import com.dalveren.shopeetracker.callbacks.ClipboardListener;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import concurrency.LambdaRunnable;

public final class ClipboardListenerTask implements SafeRunnable {
    public final ClipboardListener listener;

    public ClipboardListenerTask(ClipboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LambdaRunnable.runSafely(this);
    }

    @Override
    public final void safeRun() {
        ClipboardListener.handle(listener);
    }
}
