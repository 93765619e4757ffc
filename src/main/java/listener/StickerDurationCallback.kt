package listener

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm

/** The sticker duration page's owner: the selected sticker's time window (ms), the drag state, and the page's events. */
interface StickerDurationCallback {
    /** Whether the user is dragging the duration bar. */
    fun isDragStart(): Boolean

    fun getStartTime(): Long

    fun getEndTime(): Long

    /** Whether the owner wants to hear that a sticker lost the selection. */
    fun shouldNotifyUnselect(): Boolean

    fun onStickerAdded(stickerVm: StickerVm)

    fun onStickerUnselected(stickerVm: StickerVm?)

    fun onClickSticker(stickerVm: StickerVm)

    fun onStickerDrag(isStart: Boolean, stickerVm: StickerVm?)

    fun onStickerDismissed(stickerVm: StickerVm)

    fun onGifFileReady(stickerVm: StickerVm, gifFilePath: String)
}
