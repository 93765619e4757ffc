package editor.timeline

import android.os.Bundle
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity

/**
 * A voice-over editor page's data read from its extras: the edited video as the page got it ([clipData]), its
 * edited part, and the extras themselves ([snapshotData]), from which the page's UI state is taken.
 */
class VoiceOverPageData private constructor(
    val clipData: MediaEditBottomBarEntity,
    val snapshotData: Bundle,
    endPosition: Long,
) : VoiceOverInfo(
    clipData.jobId, clipData.fromSource, clipData.path, clipData.duration, clipData.startClipTime, endPosition,
    clipData.volume, clipData.stitchAudioEntity, clipData.isKeepVideoSound,
) {
    companion object {
        /** Reads the page's "media_entity"; null when the extras carry none. */
        fun fromBundle(bundle: Bundle): VoiceOverPageData? {
            @Suppress("DEPRECATION")
            val entity = bundle.getParcelable<MediaEditBottomBarEntity>("media_entity") ?: return null
            // An unset end (not after the start) means the video is edited to its end.
            val end = if (entity.endClipTime > entity.startClipTime) entity.endClipTime else entity.duration
            return VoiceOverPageData(entity, Bundle(bundle), end)
        }
    }
}
