package musicevents;

import com.dalveren.sz.mediasdk.data.MusicInfo;

/** Posted on the app's bus when music is picked for a video; type 1 is a selection. */
public class MusicSelectedEvent {
    public final int type;
    public final MusicInfo musicInfo;
    public final int priority;

    public MusicSelectedEvent(int type, MusicInfo musicInfo, int priority) {
        this.type = type;
        this.musicInfo = musicInfo;
        this.priority = priority;
    }
}
