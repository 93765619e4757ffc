package com.dalveren.sz.mediasdk.ui.view.edit.duration

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams

/** A sticker and the part of the video it shows on; a null range shows it all along. */
class SSZMediaStickerTrimParam(val stickerVm: StickerVm, var trimVideoParams: TrimVideoParams? = null)
