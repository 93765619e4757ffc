package trim;

import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData;

/** A voice-over clip as reported from the trim page: whether it was undone and whether it lies in the video. */
public class TrimItem {
    public final SSZMediaVoiceoverData voiceover;
    public boolean inVideo;
    private boolean undo;

    public TrimItem(SSZMediaVoiceoverData voiceover) {
        this.voiceover = voiceover;
    }

    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    public void setInVideo(boolean inVideo) {
        this.inVideo = inVideo;
    }
}
