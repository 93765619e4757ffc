/*
 * Supplies a string key from whatever object implements it.
 */
package keys;

public interface KeyProvider {
    String getKey();
}
