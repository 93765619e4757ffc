package com.dalveren.sz.mediasdk.data;

import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

import md5.Md5Utils;

/** A background music track chosen for a video: its id, title, local file and how it is played. */
public class MusicInfo implements Serializable {
    public String musicId;
    public String title;
    public String musicPath;
    /** Track length in milliseconds. */
    public long duration;
    public float volume = 1f;
    public TrimAudioParams trimAudioParams;
    /** MD5 of the track file, filled in by checkMd5. */
    public String musicMd5;

    public float getVolume() {
        return volume;
    }

    /** Fills in the track file's MD5 when it is missing and the file is there. */
    public void checkMd5() throws IOException, NoSuchAlgorithmException {
        if (musicMd5 == null && musicPath != null && new File(musicPath).isFile()) {
            musicMd5 = Md5Utils.getFileMd5(musicPath);
        }
    }
}
