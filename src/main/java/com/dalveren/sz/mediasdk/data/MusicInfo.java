package com.dalveren.sz.mediasdk.data;

import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams;

import java.io.Serializable;

/** A background music track chosen for a video: its id, title, local file and how it is played. */
public class MusicInfo implements Serializable {
    public String musicId;
    public String title;
    public String musicPath;
    /** Track length in milliseconds. */
    public long duration;
    public float volume = 1f;
    public TrimAudioParams trimAudioParams;

    public float getVolume() {
        return volume;
    }
}
