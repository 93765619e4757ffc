package listener

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm

/** The page that shows stickers: where their views go, and what it is told as the user handles them. */
interface StickerViewListener {
    /** The area the stickers are laid over. */
    val sourceView: RelativeLayout?

    /** Where the sticker views are added. */
    val itemContainer: ViewGroup?

    /** A sticker's view was laid out. */
    fun addSticker(stickerVm: StickerVm)

    fun onClickSticker(stickerVm: StickerVm?)

    /** A sticker was moved. */
    fun onStickerChanged(stickerVm: StickerVm)

    fun onStickerDrag(isStart: Boolean, stickerVm: StickerVm?)

    /** A sticker was dropped from the page. */
    fun onStickerDismissed(stickerVm: StickerVm)
}
