package popinfo;

/**
 * How the pop manager handles one pop: whether it shows at once over other pops (priority), the
 * dispatcher group it was sent through, and the request's listeners (extra).
 */
public final class ExtraConfig {
    private final boolean priority;
    private final String group;
    private final Object extra;

    public ExtraConfig(boolean priority, String group, Object extra) {
        this.priority = priority;
        this.group = group;
        this.extra = extra;
    }

    public boolean getPriority() {
        return priority;
    }

    public String getGroup() {
        return group;
    }

    public Object getExtra() {
        return extra;
    }
}
