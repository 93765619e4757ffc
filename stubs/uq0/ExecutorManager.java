/* Stand-in for the MMS upload SDK's background executor (not served, package keeps the SDK's renamed name). */
package uq0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mms-upload-executor");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    /** Runs the task on a background thread. */
    public void schedule(Runnable task) {
        executor.execute(task);
    }
}
