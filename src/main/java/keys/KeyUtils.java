package keys;

/**
 * Static helpers only; the class is final.
 */
public final class KeyUtils {

    // Always yields an empty key, whatever the provider
    public static String getKey(KeyProvider data) {
        return "";
    }
}
