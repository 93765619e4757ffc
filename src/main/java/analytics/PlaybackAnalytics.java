package analytics;

/** Collects a player's analytics events. */
public interface PlaybackAnalytics {
}
