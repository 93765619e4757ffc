package renderable

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm

/** What the composed video must draw over itself: the stickers on the page, in drawing order. */
class RenderAbleInfo(val stickers: List<StickerVm>)
