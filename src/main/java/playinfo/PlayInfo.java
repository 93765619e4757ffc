package playinfo;

/** What the player core is playing now: the tag of the player that holds it. */
public final class PlayInfo {
    private final String tag;

    public PlayInfo(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
