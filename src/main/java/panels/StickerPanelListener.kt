package panels

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import renderable.RenderAbleInfo

/** Told what the user does with the stickers over the video. */
interface StickerPanelListener {
    /** The user wants to set when [info] shows; [params] are all stickers with their time ranges. */
    fun onStickerTrim(info: StickerVm?, params: List<SSZMediaStickerTrimParam>)

    /** The user wants to edit the text of [info]. */
    fun onStickerEdit(info: StickerVm?)

    /** The stickers to draw over the video changed. */
    fun onRenderAbleChanged(info: RenderAbleInfo?)
}
