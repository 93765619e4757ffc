package stickerpanel

import panels.StickerPanelListener

/** The edit page hosting the sticker layer: it plays or pauses the video and shows or hides its menu on request. */
interface EditPanelHost : StickerPanelListener {
    fun onStartRequested()

    fun onPauseRequested()

    fun onShowMenuRequested()

    /** A sticker is being dragged ([isDown]) or was let go. */
    fun onMenuToggle(isDown: Boolean)
}
