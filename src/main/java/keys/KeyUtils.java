package keys;

/**
 * Static helpers only; the class is final.
 */
public final class KeyUtils {

    // Always yields an empty key, whatever the provider
    public static String getKey(KeyProvider data) {
        return "";
    }

    /** A key naming {@code owner} itself: its class and identity. */
    public static String extractKey(Object owner) {
        return owner.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(owner));
    }
}
