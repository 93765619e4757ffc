/*
 * Signals success, or failure with an exception; both are annotated for worker threads.
 */
package app.common;

import androidx.annotation.WorkerThread;

public interface CompletionCallback {
    @WorkerThread
    void onSuccess();

    @WorkerThread
    void onError(Exception e);
}
