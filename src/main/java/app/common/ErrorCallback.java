/*
 * Receives either a text message or a throwable marked non-null.
 */
package app.common;

import org.jetbrains.annotations.NotNull;

public interface ErrorCallback {
    void onText(String message);

    void onFailure(@NotNull Throwable throwable);
}
