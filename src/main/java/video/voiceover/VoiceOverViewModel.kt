package video.voiceover

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.voiceover.edit.VoiceoverEditPresenter
import app.voiceover.edit.VoiceoverEditView
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.mediasdk.voiceover.view.SSZVoiceOverToolPanel
import editor.timeline.VoiceOverInfo
import extendedplayer.ExtendedPlayer
import media.MediaItem
import media.voiceover.VoiceoverTimeline
import media.voiceover.toTrimItem
import media.voiceover.toVoiceoverInfoList
import multivideo.MultiVideoDataStore
import progresshandler.ProgressHandler
import trim.TrimItem
import voiceevent.SaveResult

/**
 * The voice-over page's state: the video (one edited video, or a multi-clip job), the voice-over clips on its
 * edited part in the order they were added, what was recorded and undone on the page, and the keep-original-sound
 * switch; and what the page hands back on save or exit.
 */
class VoiceOverViewModel(application: Application) : AndroidViewModel(application) {
    private val keepVoice = MutableLiveData<Boolean>()
    private val listData = MutableLiveData<List<SSZMediaVoiceoverData>>()
    private var info: VoiceOverInfo? = null
    private var multi = false
    private var playlist: List<MediaItem> = emptyList()
    private var progressHandler: ProgressHandler? = null
    private var player: ExtendedPlayer? = null
    private var keepVoiceAtStart = true

    /** Clips of the video outside the edited part: kept as they are. */
    private val outside = mutableListOf<SSZMediaVoiceoverData>()
    /** Clips on the edited part when the page opened. */
    private val initial = mutableListOf<SSZMediaVoiceoverData>()
    /** Clips on the edited part now, in the order they were added. */
    private val voiceovers = mutableListOf<SSZMediaVoiceoverData>()
    private val recorded = mutableListOf<SSZMediaVoiceoverData>()
    private val undone = mutableListOf<SSZMediaVoiceoverData>()

    /** Reads the page's extras; false when they name no video. */
    fun initData(bundle: Bundle): Boolean {
        multi = bundle.getBoolean("is_multi_video")
        val all: List<SSZMediaVoiceoverData>
        val video: VoiceOverInfo
        if (multi) {
            val config = bundle.getSerializable("global_config") as? SSZMediaGlobalConfig ?: return false
            val compose = MultiVideoDataStore.getInstance().getComposeEntity(config.jobId) ?: return false
            val first = compose.medias.firstOrNull() ?: return false
            val total = compose.videoMillisecondDuration
            val audio = compose.audioAttribute
            video = VoiceOverInfo(
                config.jobId, compose.fromSource, first.path, total, 0L, total, audio.originalVolume,
                compose.stitchAudioEntity, audio.isKeepVideoSound
            )
            playlist = compose.medias.map { MediaItem(abPath = it.path, duration = it.duration, width = it.videoWidth, height = it.videoHeight) }
            all = compose.voiceoverList
            progressHandler = ProgressHandler(getApplication())
        } else {
            @Suppress("DEPRECATION")
            val entity = bundle.getParcelable<MediaEditBottomBarEntity>("media_entity") ?: return false
            val end = if (entity.endClipTime > entity.startClipTime) entity.endClipTime else entity.duration
            video = VoiceOverInfo(
                entity.jobId, entity.fromSource, entity.path, entity.duration, entity.startClipTime, end,
                entity.volume, entity.stitchAudioEntity, entity.isKeepVideoSound
            )
            playlist = listOf(MediaItem(abPath = entity.path, duration = entity.duration, width = entity.videoWidth, height = entity.videoHeight))
            all = entity.voiceoverList
        }
        info = video
        VoiceoverTimeline.copyOverlappingVoiceovers(all, initial, video.startPosition, video.endPosition)
        outside.addAll(all.filter { it !in initial })
        voiceovers.addAll(initial)
        keepVoiceAtStart = video.keepVideoSound
        keepVoice.value = video.keepVideoSound
        return true
    }

    fun voiceOverInfo(): VoiceOverInfo? = info

    fun isMultipleVideoFeatures(): Boolean = multi

    fun getStartPosition(): Long = info?.startPosition ?: 0L

    fun getEndPosition(): Long = info?.endPosition ?: 0L

    fun keepVoiceData(): MutableLiveData<Boolean> = keepVoice

    fun voiceOverListData(): LiveData<List<SSZMediaVoiceoverData>> = listData

    fun voiceOverList(): List<SSZMediaVoiceoverData> = voiceovers

    /** What the player plays: the video, or the job's clips one after another. */
    fun playerSource(): List<MediaItem> = playlist

    /** The progress bar of a multi-clip job; null for one video. */
    fun progressHandler(): ProgressHandler? = progressHandler

    fun bindPlayer(player: ExtendedPlayer?) {
        this.player = player
    }

    /** Shows the clips the page opened with, on the panel and in the player. */
    fun loadData() {
        player?.setVoiceoverList(voiceovers.toVoiceoverInfoList())
        listData.value = voiceovers.toList()
    }

    /** The clip at [progress] (ms): one that starts at or before it and ends after it. */
    fun findVoiceover(progress: Long): SSZMediaVoiceoverData? =
        voiceovers.firstOrNull { progress >= it.startMillTime && progress < it.endMillTime }

    /** Adds a recorded clip; null (and nothing added) for no clip or one without length. */
    fun addRecord(audio: SSZMediaVoiceoverData?): SSZMediaVoiceoverData? {
        if (audio == null || audio.endMillTime <= audio.startMillTime) return null
        voiceovers.add(audio)
        recorded.add(audio)
        listData.value = voiceovers.toList()
        return audio
    }

    /** Takes off the clip added last; its start (where playback goes back to), or -1 when there is none. */
    fun undoLast(): Long {
        val last = voiceovers.removeLastOrNull() ?: return -1L
        undone.add(last)
        listData.value = voiceovers.toList()
        return last.startMillTime
    }

    fun toPanelItem(data: SSZMediaVoiceoverData): SSZVoiceOverToolPanel.PanelItem =
        SSZVoiceOverToolPanel.PanelItem(data, VoiceoverTimeline.toHighlightRange(data, getStartPosition(), getEndPosition()))

    fun toPanelList(list: List<SSZMediaVoiceoverData>): List<SSZVoiceOverToolPanel.PanelItem> = list.map { toPanelItem(it) }

    /** Whether the clips or the keep-original-sound switch differ from when the page opened. */
    fun hasChanged(): Boolean = voiceovers != initial || keepVoice.value != keepVoiceAtStart

    /** The clips as they are now; the files of the clips taken off are to be deleted. */
    fun saveResult(): SaveResult? {
        if (info == null) return null
        return SaveResult(outside + voiceovers, undone.map { it.path })
    }

    /** The clips as they were when the page opened; the files recorded here are to be deleted. */
    fun restoreResult(): SaveResult? {
        if (info == null) return null
        initial.forEach { it.restore() }
        return SaveResult(outside + initial, recorded.map { it.path })
    }

    /** Each clip of the edited part for tracking, with the undone ones marked. */
    fun reportInfo(): List<TrimItem> {
        val start = getStartPosition()
        val end = getEndPosition()
        return voiceovers.map { it.toTrimItem(start, end) } + undone.map { it.toTrimItem(start, end, undo = true) }
    }

    fun createEditView(): VoiceoverEditView? = info?.let { VoiceoverEditPresenter(it) }

    fun release() {
        player = null
        progressHandler?.setProgressListener(null)
    }
}
