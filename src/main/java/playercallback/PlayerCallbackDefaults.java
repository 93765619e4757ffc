package playercallback;

import androidx.lifecycle.Lifecycle;

/** The default bodies of {@link PlayerCallback}'s methods, callable from an override; they do nothing. */
public final class PlayerCallbackDefaults {
    private PlayerCallbackDefaults() {
    }

    public static void onLifecycleEvent(PlayerCallback callback, Lifecycle.Event event) {
    }

    public static void onReady(PlayerCallback callback) {
    }

    public static void onStopped(PlayerCallback callback) {
    }
}
