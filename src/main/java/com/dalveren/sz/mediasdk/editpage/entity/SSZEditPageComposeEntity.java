/*
 * Holds a multi-clip edit as one Serializable object. The clip list is fixed when the entity is
 * built, and every other part is filled in afterwards through setters. getVideoMillisecondDuration
 * adds up the clips' lengths each time it is called, so it always matches the list as it stands.
 * The nested AudioAttribute is created with the entity and never replaced, so callers change sound
 * settings by getting it and calling its setters. Default Java serialization writes every non-null
 * field, so each field's type must be Serializable for the whole entity to be written out.
 */
package com.dalveren.sz.mediasdk.editpage.entity;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData;
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity;
import com.dalveren.sz.mediasdk.effects.SSZTransitionEffectData;
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A multi-clip edit composed into one video: its clips, sound settings, music, voice-overs and effects. */
public class SSZEditPageComposeEntity implements Serializable {
    /**
     * Kept exactly as passed, not copied, so later changes the caller makes to the list show up
     * here and in the summed duration. A null list makes getVideoMillisecondDuration throw a
     * NullPointerException.
     */
    private final List<SSZEditPageMediaEntity> medias;
    /**
     * Final and built here, so getAudioAttribute returns the same instance every time. Its
     * defaults (video sound kept, each volume 1) hold until a setter changes them.
     */
    private final AudioAttribute audioAttribute = new AudioAttribute();
    /**
     * Starts as an empty array rather than null, so readers can check its length without a null
     * check. setRenderSize stores whatever array it is given.
     */
    private int[] renderSize = new int[0];
    private String userId;
    private String fromSource;
    private MusicInfo musicInfo;
    private SSZStitchAudioEntity stitchAudioEntity;
    private SSZMediaMagicEffectEntity magicEffectEntity;
    private MediaRenderEntity mediaRenderEntity;
    private MediaDuetEntity mediaDuetEntity;
    /**
     * Starts as an empty list, so an entity with no transitions reads as empty rather than null.
     * The setter replaces the whole list.
     */
    private ArrayList<SSZTransitionEffectData> transitionEffectList = new ArrayList<>();
    /**
     * Same as the transition list: empty by default, and replaced as a whole by setVoiceoverList.
     */
    private List<SSZMediaVoiceoverData> voiceoverList = new ArrayList<>();
    /** Params of the business that opened the job, handed on with the made video. */
    private HashMap<String, String> passBizMap;
    private MediaToolUsage mediaToolUsage;

    /**
     * Only the clips are needed up front; the user, source, music and effects come later through
     * setters.
     */
    public SSZEditPageComposeEntity(List<SSZEditPageMediaEntity> medias) {
        this.medias = medias;
    }

    /** How the composed video sounds. Volumes are 0..1. */
    public static class AudioAttribute implements Serializable {
        private boolean mute;
        private boolean keepVideoSound = true;
        /**
         * Each volume defaults to 1, the top of the 0..1 scale, so an untouched attribute plays
         * every source at full level.
         */
        private float originalVolume = 1f;
        private float stitchVolume = 1f;
        private float bgmVolume = 1f;
        private float duetVolume = 1f;
        private int voiceEffectType;
        /** Where the background music came from. */
        private int musicType;

        public boolean isMute() { return mute; }
        public void setMute(boolean mute) { this.mute = mute; }
        public boolean isKeepVideoSound() { return keepVideoSound; }
        public void setKeepVideoSound(boolean keepVideoSound) { this.keepVideoSound = keepVideoSound; }
        public float getOriginalVolume() { return originalVolume; }
        public void setOriginalVolume(float originalVolume) { this.originalVolume = originalVolume; }
        public float getStitchVolume() { return stitchVolume; }
        public float getBgmVolume() { return bgmVolume; }
        public void setBgmVolume(float bgmVolume) { this.bgmVolume = bgmVolume; }
        public float getDuetVolume() { return duetVolume; }
        public int getVoiceEffectType() { return voiceEffectType; }
        public void setVoiceEffectType(int voiceEffectType) { this.voiceEffectType = voiceEffectType; }
        public int getMusicType() { return musicType; }
    }

    /** Total length of all clips in milliseconds. */
    public long getVideoMillisecondDuration() {
        // Summed in a long starting at 0, so an empty clip list gives 0. For example, clips of
        // 3000 and 4500 ms give 7500.
        long total = 0;
        for (SSZEditPageMediaEntity media : medias) {
            // Uses each clip's stored duration as is, so a clip with a wrong duration shifts the
            // total by the same amount.
            total += media.getDuration();
        }
        return total;
    }

    /**
     * Returns the live list, so adding or removing clips through it changes this entity and its
     * total duration.
     */
    public List<SSZEditPageMediaEntity> getMedias() { return medias; }
    /**
     * Callers change sound settings through this shared instance; there is no setter to swap it.
     */
    public AudioAttribute getAudioAttribute() { return audioAttribute; }
    public int[] getRenderSize() { return renderSize; }
    public void setRenderSize(int[] renderSize) { this.renderSize = renderSize; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFromSource() { return fromSource; }
    public void setFromSource(String fromSource) { this.fromSource = fromSource; }
    public MusicInfo getMusicInfo() { return musicInfo; }
    public void setMusicInfo(MusicInfo musicInfo) { this.musicInfo = musicInfo; }
    public SSZStitchAudioEntity getStitchAudioEntity() { return stitchAudioEntity; }
    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) { this.stitchAudioEntity = stitchAudioEntity; }
    public SSZMediaMagicEffectEntity getMagicEffectEntity() { return magicEffectEntity; }
    public void setMagicEffectEntity(SSZMediaMagicEffectEntity magicEffectEntity) { this.magicEffectEntity = magicEffectEntity; }
    public MediaRenderEntity getMediaRenderEntity() { return mediaRenderEntity; }
    public void setMediaRenderEntity(MediaRenderEntity mediaRenderEntity) { this.mediaRenderEntity = mediaRenderEntity; }
    public MediaDuetEntity getMediaDuetEntity() { return mediaDuetEntity; }
    public void setMediaDuetEntity(MediaDuetEntity mediaDuetEntity) { this.mediaDuetEntity = mediaDuetEntity; }
    /**
     * Returns the stored list itself, so edits made through it change this entity.
     */
    public ArrayList<SSZTransitionEffectData> getTransitionEffectList() { return transitionEffectList; }
    public void setTransitionEffectList(ArrayList<SSZTransitionEffectData> list) { this.transitionEffectList = list; }
    public List<SSZMediaVoiceoverData> getVoiceoverList() { return voiceoverList; }
    public void setVoiceoverList(List<SSZMediaVoiceoverData> voiceoverList) { this.voiceoverList = voiceoverList; }
    public HashMap<String, String> getPassBizMap() { return passBizMap; }
    public MediaToolUsage getMediaToolUsage() { return mediaToolUsage; }
}
