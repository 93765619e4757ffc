package app.login.listener;

import androidx.annotation.AnyThread;

/**
 * Both callbacks may arrive on any thread.
 */
public interface LoginLifecycle {
    @AnyThread
    void onLoginStarted();

    @AnyThread
    void onLoginCleared();
}
