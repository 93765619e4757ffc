/*
 * Extension functions that turn SSZMediaVoiceoverData into a separate copy, a TrimItem carrying
 * undo and in-video flags, or VoiceoverInfo values with path, range and trim times.
 */
package media.voiceover

import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import trim.TrimItem
import voiceoverinfo.VoiceoverInfo

/**
 * The copy is a new object built from the path, with the range and trim bounds copied onto it.
 */
internal fun SSZMediaVoiceoverData.copyVoiceover(): SSZMediaVoiceoverData {
    return SSZMediaVoiceoverData(this.path).also {
        it.setRange(this.startMillTime, this.endMillTime)
        it.setTrim(this.trimStartMillTime, this.trimEndMillTime)
    }
}

internal fun SSZMediaVoiceoverData.toTrimItem(
    videoStart: Long,
    videoEnd: Long,
    undo: Boolean = false,
): TrimItem {
    return TrimItem(this).also {
        it.setUndo(undo)
        // inVideo is true only when the voiceover overlaps the span from videoStart to videoEnd,
        // as VoiceoverTimeline.overlaps decides with strict comparisons.
        it.setInVideo(VoiceoverTimeline.overlaps(this, videoStart, videoEnd))
    }
}

fun List<SSZMediaVoiceoverData>.toVoiceoverInfoList(): ArrayList<VoiceoverInfo> {
    return ArrayList<VoiceoverInfo>().apply {
        this@toVoiceoverInfoList.forEach {
            add(it.toVoiceoverInfo())
        }
    }
}

fun SSZMediaVoiceoverData.toVoiceoverInfo(): VoiceoverInfo {
    return VoiceoverInfo(
        this.path,
        this.startMillTime,
        this.endMillTime,
        this.trimStartMillTime,
        this.trimEndMillTime,
    )
}
