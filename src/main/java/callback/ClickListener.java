package callback;

/** The data-binding click callback ({@link listener.ClickListener}) as the debug page's binding imports it. */
public final class ClickListener extends listener.ClickListener {
    public ClickListener(ClickHandler handler, int sourceId) {
        super(handler, sourceId);
    }
}
