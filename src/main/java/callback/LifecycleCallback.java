/*
 * Callbacks for the start of a task and for its end by error, cancellation or completion.
 */
package callback;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 生命周期类
 */
public interface LifecycleCallback {
    void onStart();

    void onError(@NotNull Exception exc);

    void onCancel();

    void onComplete();
}
