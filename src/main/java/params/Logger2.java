/*
 * Logging contract with a default tag and one method per level (debug, info, warning and error),
 * each taking a tag and a message.
 */
package params;

import org.jetbrains.annotations.NotNull;

public interface Logger2 {
    @NotNull
    String getDefaultTag();

    void debug(@NotNull String tag, @NotNull String message);

    void info(@NotNull String tag, @NotNull String message);

    void warning(@NotNull String tag, @NotNull String message);

    void error(@NotNull String tag, @NotNull String message);
}
