package editor.timeline

import com.dalveren.sz.sspeditor.SSPEditorTimeline
import media.MediaItem
import oy0.EditorStateSnapshot
import params.Logger2
import extendedplayer.ExtendedPlayer
import v21.TimelineResolver

/** presenter contract */
interface EditorPresenterContract {
    /** player, can be null */
    var controller: ExtendedPlayer?

    /**
     * timeline, resolved from [controller] by default
     */
    val timeline: SSPEditorTimeline?
        get() = TimelineResolver.resolve(controller)

    /** helper */
    val helper: Logger2

    /** snapshot, null if unsupported */
    val snapshot: EditorStateSnapshot?
        get() = null

    /** entity */
    val entity: VoiceOverInfo

    /** clips */
    val clips: List<MediaItem>

    /**
     * release resources or other references
     */
    fun release()
}
