/*
 * Holds one edited video as mutable fields. It passes through an Android Parcel by writing itself
 * as a single Serializable rather than field by field. So everything it holds, the nested
 * TrimmerEntity included, must be Serializable, and the receiving side gets a new copy, not the
 * same object. The constructor sets the clip to the whole video, from 0 to duration, and
 * setClipTime changes both ends at once. The output size comes from renderSize when it has
 * positive entries, and otherwise from the video's own width and height.
 */
package com.dalveren.sz.mediasdk.ui.view.bottombar;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData;
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity;
import com.dalveren.sz.mediasdk.effects.SSZTransitionEffectData;
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One media item on the edit page (a video of a media job) with everything edited on it: trim, cover, music,
 * voice-overs, volumes and effects. It travels between screens as a Parcelable.
 */
public class MediaEditBottomBarEntity implements Parcelable, Serializable {
    /**
     * The "" default is overwritten by the constructor with whatever it is passed, null included.
     */
    private String jobId = "";
    private String path;
    private String compressPath;
    private String compressCoverPath;
    /**
     * Starts as an empty string while the other paths start null, so a missing cover reads as ""
     * rather than null.
     */
    private String coverPath = "";
    private String pathMd5;
    private String userId;
    private String fromSource;
    private int position;
    private int videoWidth;
    private int videoHeight;
    /**
     * Empty until setRenderSize runs, so both calculate methods fall back to the video's own width
     * and height.
     */
    private int[] renderSize = new int[0];
    private long duration;
    private long startClipTime;
    /**
     * Set to duration by the constructor, so a fresh item's clip covers the whole video.
     */
    private long endClipTime;
    /**
     * Starts at 1; nothing in this class checks the range of values set later.
     */
    private float volume = 1f;
    private boolean mute;
    private boolean keepVideoSound = true;
    private int voiceEffectType;
    private MusicInfo musicInfo;
    private TrimmerEntity trimmerEntity;
    private SSZStitchAudioEntity stitchAudioEntity;
    private SSZMediaMagicEffectEntity magicEffectEntity;
    private MediaRenderEntity mediaRenderEntity;
    private ArrayList<SSZTransitionEffectData> transitionEffectList = new ArrayList<>();
    private List<SSZMediaVoiceoverData> voiceoverList = new ArrayList<>();

    public MediaEditBottomBarEntity(String jobId, String path, long duration) {
        this.jobId = jobId;
        this.path = path;
        this.duration = duration;
        // The clip starts as the whole video: start 0 and end equal to duration. For example, a
        // duration of 15000 gives the range 0 to 15000.
        this.endClipTime = duration;
    }

    /** Trim state of the item: the chosen part of the video. */
    public static class TrimmerEntity implements Serializable {
        /**
         * Final, so a TrimmerEntity always wraps the same TrimVideoParams. The params' own setters
         * can still move its times.
         */
        private final TrimVideoParams trimVideoParams;

        public TrimmerEntity(TrimVideoParams trimVideoParams) {
            this.trimVideoParams = trimVideoParams;
        }

        public TrimVideoParams getTrimVideoParams() {
            return trimVideoParams;
        }
    }

    /** Output width: the render size when one is set, else the video's own width. */
    public int calculateAndGetVideoWidth() {
        // Each dimension is checked on its own. For example, renderSize {720, 1280} gives 720; an
        // empty array or {0, 1280} gives videoWidth.
        return renderSize.length >= 2 && renderSize[0] > 0 ? renderSize[0] : videoWidth;
    }

    public int calculateAndGetVideoHeight() {
        // The same test on the second entry: {720, 0} gives width 720 but falls back to
        // videoHeight for the height.
        return renderSize.length >= 2 && renderSize[1] > 0 ? renderSize[1] : videoHeight;
    }

    public void setRenderSize(int width, int height) {
        // Stores a fresh two-entry array. Zero or negative values are kept, but they make the
        // calculate methods fall back to the video's size.
        this.renderSize = new int[]{width, height};
    }

    /**
     * Returns the stored array itself, so writing into it changes the output size the calculate
     * methods report.
     */
    public int[] getRenderSize() { return renderSize; }
    public String getJobId() { return jobId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCompressCoverPath() { return compressCoverPath; }
    public void setCompressCoverPath(String compressCoverPath) { this.compressCoverPath = compressCoverPath; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getPathMd5() { return pathMd5; }
    public void setPathMd5(String pathMd5) { this.pathMd5 = pathMd5; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFromSource() { return fromSource; }
    public void setFromSource(String fromSource) { this.fromSource = fromSource; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getStartClipTime() { return startClipTime; }
    public long getEndClipTime() { return endClipTime; }

    /**
     * Sets both ends in one call and stores them as given, in the same unit as duration.
     */
    public void setClipTime(long startClipTime, long endClipTime) {
        this.startClipTime = startClipTime;
        this.endClipTime = endClipTime;
    }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean isKeepVideoSound() { return keepVideoSound; }
    public void setKeepVideoSound(boolean keepVideoSound) { this.keepVideoSound = keepVideoSound; }
    public int getVoiceEffectType() { return voiceEffectType; }
    public void setVoiceEffectType(int voiceEffectType) { this.voiceEffectType = voiceEffectType; }
    public MusicInfo getMusicInfo() { return musicInfo; }
    public void setMusicInfo(MusicInfo musicInfo) { this.musicInfo = musicInfo; }
    public TrimmerEntity getTrimmerEntity() { return trimmerEntity; }
    public void setTrimmerEntity(TrimmerEntity trimmerEntity) { this.trimmerEntity = trimmerEntity; }
    public SSZStitchAudioEntity getStitchAudioEntity() { return stitchAudioEntity; }
    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) { this.stitchAudioEntity = stitchAudioEntity; }
    public SSZMediaMagicEffectEntity getMagicEffectEntity() { return magicEffectEntity; }
    public void setMagicEffectEntity(SSZMediaMagicEffectEntity magicEffectEntity) { this.magicEffectEntity = magicEffectEntity; }
    public MediaRenderEntity getMediaRenderEntity() { return mediaRenderEntity; }
    public void setMediaRenderEntity(MediaRenderEntity mediaRenderEntity) { this.mediaRenderEntity = mediaRenderEntity; }
    public ArrayList<SSZTransitionEffectData> getTransitionEffectList() { return transitionEffectList; }
    public void setTransitionEffectList(ArrayList<SSZTransitionEffectData> list) { this.transitionEffectList = list; }
    public List<SSZMediaVoiceoverData> getVoiceoverList() { return voiceoverList; }
    public void setVoiceoverList(List<SSZMediaVoiceoverData> voiceoverList) { this.voiceoverList = voiceoverList; }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through Java serialization in one call. A non-null field whose
        // type is not Serializable makes this write throw.
        dest.writeSerializable(this);
    }

    public static final Creator<MediaEditBottomBarEntity> CREATOR = new Creator<MediaEditBottomBarEntity>() {
        @Override
        public MediaEditBottomBarEntity createFromParcel(Parcel source) {
            // readSerializable builds a new object from the written bytes, so the receiver's item
            // is a copy, not the sender's instance.
            return (MediaEditBottomBarEntity) source.readSerializable();
        }

        @Override
        public MediaEditBottomBarEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the
            // Parcelable.Creator contract expects.
            return new MediaEditBottomBarEntity[size];
        }
    };
}
