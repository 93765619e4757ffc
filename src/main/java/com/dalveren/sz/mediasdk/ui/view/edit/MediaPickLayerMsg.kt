package com.dalveren.sz.mediasdk.ui.view.edit

/** Where the edit page laid out its sticker layer, in px: its size and its left margin (0 when not cropped at the sides). */
class MediaPickLayerMsg(
    val containerWidth: Int,
    val containerHeight: Int,
    val containerLeftMargin: Int = 0,
)
