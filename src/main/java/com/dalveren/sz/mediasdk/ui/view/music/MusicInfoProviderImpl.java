/*
 * Holds the music most recently chosen through a MusicSelectedEvent and exposes it through the
 * MusicProvider getters, which return empty values when nothing is selected. init stores the
 * global config and registers with the default EventBus, and unregisterEvents undoes that
 * registration. The event handler must not run before init, because it reads the camera minimum
 * duration from the stored config. Selections shorter than that minimum are dropped, and the
 * listener is told either way.
 */
package com.dalveren.sz.mediasdk.ui.view.music;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.text.TextUtils;

import androidx.annotation.Keep;

import audioutils.AudioUtils;

import com.google.gson.JsonObject;

import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.MusicInfo;

import musicevents.MusicSelectedEvent;

import musicprovider.MusicProvider;

import org.greenrobot.eventbus.ThreadMode;

import pathutils.MusicPathUtils;

public class MusicInfoProviderImpl implements MusicProvider {

    /**
     * Null gives 0; otherwise the trim duration wins over the file length, e.g. a 60000 file
     * trimmed to 15000 yields 15000.
     */
    public static long getMusicDuration(MusicInfo musicInfo) {
        if(musicInfo == null){
            return 0;
        }

        long duration = AudioUtils.getAudioDuration(musicInfo.musicPath);

        // if music has been trimmed, the duration should be the seleted duration
        if(musicInfo.trimAudioParams != null){
            duration = musicInfo.trimAudioParams.getTrimDuration();
        }

        return duration;
    }

    public interface MusicSelectListener{
        void onMusicSelected(MusicInfo music);
    }

    public MusicSelectListener musicSelectListener;
    public MusicInfo musicInfo;
    /**
     * Copied from the last accepted event, and kept even when that event's music is dropped for
     * being too short.
     */
    public int priority;

    public SSZMediaGlobalConfig globalConfig;

    /**
     * The config must be set before events arrive, since the handler reads its camera minimum
     * duration.
     */
    public void init(SSZMediaGlobalConfig config) {
        this.globalConfig = config;
        EventBus.getDefault().register(this);
    }

    @Override
    public String getMusicId() {
        // Empty string, not null, when no music is held.
        String trackId = "";
        if(musicInfo != null){
            trackId = musicInfo.musicId;
        }
        return trackId;
    }

    @Override
    public String getTitle() {
        // "unknown" only replaces an empty title of existing music; with no music the result stays
        // empty.
        String sugId = "";
        if(musicInfo != null){
            sugId = musicInfo.title;
            if(TextUtils.isEmpty(sugId)){
                sugId = "unknown";
            }
        }
        return sugId;
    }

    @Override
    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * Always adds has_music; the trim fields are added only when music exists.
     */
    public JsonObject buildTrackingParams() {
        JsonObject trackingJson = new JsonObject();
        if (musicInfo != null) {
            TrimAudioParams tam = musicInfo.trimAudioParams;
            trackingJson.addProperty("is_trimmed", tam != null);
            // Integer division, so a selection start of 12500 is logged as 12.
            trackingJson.addProperty("trim_start", tam != null ? tam.getSelectionStart() / 1000L : 0L);
            // Takes the stored duration field, not the trimmed value that getMusicDuration would
            // give.
            trackingJson.addProperty("trim_end", musicInfo.duration);
        }
        trackingJson.addProperty("has_music", musicInfo != null);
        return trackingJson;
    }

    @Override
    public long getDuration() {
        return getMusicDuration(musicInfo);
    }

    @Override
    public String getMusicPathId() {
        String i18nMusicId = "";
        if (musicInfo != null) {
            i18nMusicId = MusicPathUtils.getPathId(musicInfo.musicPath);
        }
        return i18nMusicId;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public void clearMusic() {
        musicInfo = null;
    }

    public void setMusicSelectListener(MusicSelectListener listener){
        this.musicSelectListener = listener;
    }

    /**
     * Runs on the main thread; events whose type is not 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMusicResultEvent(MusicSelectedEvent event) {
        if (event.type == 1) {
            musicInfo = event.musicInfo;
            priority = event.priority;
            // 判断音频时长是否满足最小时长限制
            if(getMusicDuration(musicInfo) >= globalConfig.getCameraConfig().getMinDuration()){
                if(musicSelectListener != null){
                    musicSelectListener.onMusicSelected(musicInfo);
                }
            }else {
                musicInfo = null;
                if(musicSelectListener != null){
                    musicSelectListener.onMusicSelected(musicInfo);
                }

            }
        }

    }
}
