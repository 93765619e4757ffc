/*
 * Reports progress as percent plus frames written, messages, readiness, completion or failure.
 */
package media.recorder;

public interface PlaybackListener {
    void onProgress(int percent, int framesWritten);

    void onMessage(String message);

    void onReady();

    void onFinished();

    void onFailure(String message);
}
