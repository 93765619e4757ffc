package setup;

/** The queue a player's network requests go through. */
public interface RequestQueue {
}
