package editor.timeline

import android.os.Bundle
import extendedplayer.ExtendedPlayer
import com.dalveren.sz.sspeditor.SSPEditorTimeline
import media.MediaItem
import l01.EditClipMapper
import oy0.EditorStateSnapshot
import params.Logger2

/**
 * Implementation of [EditorPresenterContract] backed by a [VoiceOverPageData].
 */
class EditorPresenter(
    override val entity: VoiceOverPageData
) : EditorPresenterContract {

    /** player */
    override var controller: ExtendedPlayer? = null

    /**
     * The logger is built on the first read of helper and reused after that.
     */
    private val lazyHelper = lazy { EntityLogger(entity) }

    /** no timeline is provided by this presenter */
    override val timeline: SSPEditorTimeline?
        get() = null

    /** helper */
    override val helper: Logger2 by lazyHelper

    /** ui snapshot, created anew on each access */
    override val snapshot: EditorStateSnapshot
        get() = EditorStateSnapshot(entity.snapshotData)

    /** media clip list, created anew on each access */
    override val clips: List<MediaItem>
        get() = arrayListOf(EditClipMapper.toMediaItem(entity.clipData))

    /** clears the controller */
    override fun release() {
        // Only the reference is dropped; timeline here stays null either way, since it ignores
        // controller.
        controller = null
    }

    companion object Factory {
        /**
         * create [EditorPresenter]
         *
         * @param bundle
         * @return [EditorPresenter] or null on failure
         */
        fun create(bundle: Bundle): EditorPresenter? {
            val entity = VoiceOverPageData.fromBundle(bundle)
            // A bundle that VoiceOverPageData cannot read yields null rather than a presenter, so
            // callers must handle null.
            return if (entity == null) {
                null
            } else {
                EditorPresenter(entity)
            }
        }
    }
}
