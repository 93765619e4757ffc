/*
 * Holds a fixed integer layout resource identifier referenced by name.
 */
package res;

public final class LayoutIds {

    public static final int mainLayoutId = 2131558546;
}
