package finder;

/**
 * Handed to the debug-only service when it builds its inspecting interceptors for the core server's
 * connection.
 */
public interface InterceptorFinder {
}
