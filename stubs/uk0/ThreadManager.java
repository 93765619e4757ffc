/* Stand-in for the MMS upload SDK's worker thread (not served, package keeps the SDK's renamed name): one looper thread its utilities post to. */
package uk0;

import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private Handler handler;

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /** The handler of the worker thread, started on the first call. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("mms-upload-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
