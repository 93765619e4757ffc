package renderevents;

import com.google.android.exoplayer2.Format;

import java.nio.ByteBuffer;

/** Hears a video renderer's lifecycle and the buffers it queues, renders and drops. */
public interface RenderEventListener {
    void onReset();

    void onStarted();

    void onStopped();

    void onDisabled();

    void onInputFormatChanged(Format format);

    void onInputBufferQueued(ByteBuffer data, long timeUs, boolean isKeyFrame);

    void onOutputBufferDropped();

    void onOutputBufferProcessed(long presentationTimeUs);
}
