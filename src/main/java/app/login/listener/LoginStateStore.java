/*
 * Shared single store whose awaitIdle returns Unit at once, so a Kotlin suspend caller resumes
 * immediately without suspending.
 */
package app.login.listener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public final class LoginStateStore {
    @NotNull
    public static final LoginStateStore instance = new LoginStateStore();

    public final Object awaitIdle(@NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
