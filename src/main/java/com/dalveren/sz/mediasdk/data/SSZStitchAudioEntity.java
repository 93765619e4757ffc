package com.dalveren.sz.mediasdk.data;

import java.io.Serializable;

/** The two audio tracks of a stitched video: the camera's own sound and the stitched-in sound. */
public class SSZStitchAudioEntity implements Serializable {
    public String stitchId;
    private AudioTrack cameraAudio;
    private AudioTrack stitchAudio;

    public AudioTrack getCameraAudio() {
        return cameraAudio;
    }

    public void setCameraAudio(AudioTrack cameraAudio) {
        this.cameraAudio = cameraAudio;
    }

    public AudioTrack getStitchAudio() {
        return stitchAudio;
    }

    public void setStitchAudio(AudioTrack stitchAudio) {
        this.stitchAudio = stitchAudio;
    }

    /** One track's volume (0..1) and measured loudness in dB. */
    public static class AudioTrack implements Serializable {
        private final float volume;
        private final float loudness;

        public AudioTrack(float volume, float loudness) {
            this.volume = volume;
            this.loudness = loudness;
        }

        public float getVolume() {
            return volume;
        }

        public float getLoudness() {
            return loudness;
        }
    }
}
