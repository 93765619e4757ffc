/*
 * Runnable whose safeRun calls UbtaWhiteListListener.handle and may throw JSONException; run()
 * hands this task to LambdaRunnable.runSafely instead of calling safeRun directly.
 */
package tracker.tasks;

import com.dalveren.shopeetracker.callbacks.UbtaWhiteListListener;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import concurrency.LambdaRunnable;

import org.json.JSONException;

public final class UbtaWhiteListTask implements SafeRunnable {

    @Override
    public void run() {
        LambdaRunnable.runSafely(this);
    }

    @Override
    public final void safeRun() throws JSONException {
        UbtaWhiteListListener.handle();
    }
}
