/*
 * Receives status text and a success flag.
 */
package media.recorder;

public interface StatusListener {
    void onStatusMessage(String message);

    void onResult(boolean success);
}
