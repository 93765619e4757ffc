/*
 * Holds fixed integer view identifiers, referenced by name rather than by value.
 */
package res;

public final class ViewIds {

    public static final int contentId = 2131361964;
    public static final int overlayId = 2131362403;
    public static final int selectorId = 2131363492;
}
