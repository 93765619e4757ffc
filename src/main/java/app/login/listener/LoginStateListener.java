/*
 * Listener for login state changes, each reported with a trace id, plus the start and clear hooks
 * inherited from LoginLifecycle.
 */
package app.login.listener;

import androidx.annotation.AnyThread;

import com.dalveren.foody.driver.login.state.EnumLoginState;

import org.jetbrains.annotations.NotNull;

public interface LoginStateListener extends LoginLifecycle {
    @AnyThread
    void onLoginStateChanged(@NotNull EnumLoginState state, @NotNull String traceId);
}
