package com.dalveren.sz.mediasdk.sticker

/** The kinds of sticker laid over an edited video, by the code a sticker carries. */
enum class StickerType(val code: Int) {
    Image(1),
    Gif(2),
    Text(3),
}
