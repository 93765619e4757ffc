/*
 * Empty config type with no fields or behavior.
 */
package placeholder;

public class PlaceholderConfig {
}
