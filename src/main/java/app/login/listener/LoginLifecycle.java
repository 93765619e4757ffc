package app.login.listener;

import androidx.annotation.AnyThread;

/**
 * Both callbacks may arrive on any thread.
 */
public interface LoginLifecycle {
    @AnyThread
    default void onLoginStarted() { onLogout(); }

    @AnyThread
    default void onLoginCleared() { onLogin(); }

    /** The session ended; listeners that name it so override this instead of onLoginStarted. */
    default void onLogout() {}

    /** A login was reached; listeners that name it so override this instead of onLoginCleared. */
    default void onLogin() {}
}
