/*
 * Describes a named configuration source with a URL, a host list and enable/active flags.
 */
package config;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ConfigSource {

    @NotNull String getName();

    List<String> getHosts();

    @NotNull String getUrl();

    boolean enable();

    boolean isActive();
}
