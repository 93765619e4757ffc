package com.dalveren.sz.mediasdk.bgm.trim;

import java.io.Serializable;

/** The part of a background music track that is kept, in milliseconds of the track. */
public class TrimAudioParams implements Serializable {
    private final long selectionStart;
    private final long selectionEnd;

    public TrimAudioParams(long selectionStart, long selectionEnd) {
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }

    public long getSelectionStart() {
        return selectionStart;
    }

    public long getSelectionEnd() {
        return selectionEnd;
    }

    public long getTrimDuration() {
        return selectionEnd - selectionStart;
    }
}
