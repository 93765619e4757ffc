/*
 * Receives notice that a login event was recorded, with its timestamp, or dropped.
 */
package app.login.listener;

public interface LoginEventCallback {
    void onEventRecorded(String eventId, long timestamp);
    void onEventDropped(String eventId);
}
