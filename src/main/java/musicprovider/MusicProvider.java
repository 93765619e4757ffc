package musicprovider;

import com.dalveren.sz.mediasdk.data.MusicInfo;

/** The background music chosen for a video, as the editor reads it. */
public interface MusicProvider {
    String getMusicId();

    String getTitle();

    MusicInfo getMusicInfo();

    long getDuration();

    String getMusicPathId();

    int getPriority();
}
