package com.dalveren.sz.mediasdk.editpage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.data.AdaptRegion
import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import com.dalveren.sz.player.bean.MediaDuetEntity
import com.google.gson.JsonObject
import tracking.AnalyticsTracker

/**
 * A media edit page's state shared by its panels: which panel shows ([visibleState]: 2 voice effects, 3 music,
 * 4 text, 5 stickers, 6 stitch volume, 7 duet volume, 8 none), the job, the music and the sound levels (0-100),
 * the stickers, whether the menu shows ([menuVisible]) and whether the preview plays ([playing]).
 */
class SSZEditPageViewModel : ViewModel() {
    val visibleState = MutableLiveData<Int>()
    val menuVisible = MutableLiveData(true)
    val playing = MutableLiveData<Boolean>()

    var globalConfig: SSZMediaGlobalConfig? = null
    var subPageName: String = ""
    /** Which media of the job the page edits. */
    var pageIndex: Int = 0

    val jobId: String
        get() = globalConfig?.jobId.orEmpty()
    val businessId: String
        get() = globalConfig?.businessId.orEmpty()

    var selectedMusic: MusicInfo? = null
    var isKeepOriginalVideoSound: Boolean = true
    /** Whether a duet keeps the sound of the user's own video. */
    var isUseVideoSound: Boolean = true
    var originalVolume: Int = 100
    var musicVolume: Int = 100
    var stitchVolume: Int = 100
    var duetVolume: Int = 100
    var stitchAudio: SSZStitchAudioEntity? = null
    var duetEntity: MediaDuetEntity? = null

    /** Length of the edited video. */
    var videoMsDuration: Long = 0
    /** The shortest part of a music track that may be kept, in seconds. */
    var trimMinSecondDuration: Int = 1
    var stickerEntities: List<SSZMediaStickerTrimParam>? = null
    var adaptRegion: AdaptRegion? = null

    private var musicPanelTrim: TrimAudioParams? = null
    private var musicPanelVolumes = intArrayOf(100, 100)
    private var volumePanelType = 0
    private var volumePanelVolumes = intArrayOf(100, 100)

    /** Length of the chosen music track; 0 without music. */
    val selectMusicDurationMs: Long
        get() = selectedMusic?.duration ?: 0

    fun hasStitchVolume(): Boolean = stitchAudio != null

    fun hasDuetVolume(): Boolean = duetEntity != null

    fun showMenuContainer() {
        menuVisible.value = true
    }

    fun hideMenuContainer() {
        menuVisible.value = false
    }

    fun handleStart() {
        playing.value = true
    }

    fun handlePause() {
        playing.value = false
    }

    /** Notes the music settings as the music panel opens, so a cancelled trim can go back to them. */
    fun recordMusicPanelValue() {
        musicPanelTrim = selectedMusic?.trimAudioParams
        musicPanelVolumes = intArrayOf(originalVolume, musicVolume)
    }

    /** Notes the volumes as the volume panel of [type] (1 stitch, 2 duet) opens. */
    fun recordVolumePanelValue(type: Int) {
        volumePanelType = type
        volumePanelVolumes = intArrayOf(originalVolume, if (type == 2) duetVolume else stitchVolume)
    }

    /** The trim was cancelled: the music plays the part it played when the music panel opened. */
    fun trimMusicCanceled() {
        selectedMusic?.trimAudioParams = musicPanelTrim
    }

    /** Music chosen ([select]) or taken off; [fromTrim] when it comes from the trim view. */
    fun musicSelected(select: Boolean, info: MusicInfo?, fromTrim: Boolean) {
        selectedMusic = if (select) info else null
        track("music_select", JsonObject().apply {
            addProperty("select", select)
            addProperty("music_id", info?.musicId)
            addProperty("from_trim", fromTrim)
        }, click = true)
    }

    fun getBgmDuration(music: MusicInfo): Long = music.duration

    /** Where in [music] the kept part starts. */
    fun getAudioProgress(music: MusicInfo): Long = music.trimAudioParams?.selectionStart ?: 0

    fun reportMusicCutClick(music: MusicInfo) {
        track("music_cut", JsonObject().apply { addProperty("music_id", music.musicId) }, click = true)
    }

    /** Reports the volumes the music panel closes with, and whether they changed since it opened. */
    fun reportSwitchVolumeScore() {
        track("music_volume", JsonObject().apply {
            addProperty("original_volume", originalVolume)
            addProperty("music_volume", musicVolume)
            addProperty("changed", musicPanelVolumes[0] != originalVolume || musicPanelVolumes[1] != musicVolume)
        }, click = false)
    }

    /** Reports the volume panel's volumes when they changed since it opened. */
    fun reportVolumeChanged() {
        val other = if (volumePanelType == 2) duetVolume else stitchVolume
        if (volumePanelVolumes[0] == originalVolume && volumePanelVolumes[1] == other) return
        track("volume_change", JsonObject().apply {
            addProperty("type", volumePanelType)
            addProperty("original_volume", originalVolume)
            addProperty("other_volume", other)
        }, click = true)
    }

    private fun track(target: String, data: JsonObject, click: Boolean) {
        data.addProperty("job_id", jobId)
        data.addProperty("business_id", businessId)
        val tracker = AnalyticsTracker.getInstance()
        if (click) tracker.trackClick(data, PAGE, subPageName, target) else tracker.trackImpression(data, PAGE, subPageName, target)
    }

    private companion object {
        const val PAGE = "video_edit_page"
    }
}
