package com.dalveren.sz.mediasdk.ui.view.edit.duration

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import listener.StickerViewListener

/**
 * Lays the stickers out on a sticker page: each sticker's view goes into the page's item container, then every
 * layer added (touch handling, the sticker's frame) takes it over, in the order the layers were added.
 */
class StickerDurationController(val context: Context, private val wrapper: Wrapper) {
    /** A part of the page's sticker handling, given each sticker laid out. */
    interface Layer {
        fun onStickerAdded(stickerVm: StickerVm, listener: StickerViewListener)
    }

    /** Hands the page's events on to its listener. */
    class ListenerAdapter(val listener: StickerViewListener)

    /** What the controller reports to. */
    class Wrapper(val adapter: ListenerAdapter) {
        val listener: StickerViewListener
            get() = adapter.listener
    }

    private val layers = mutableListOf<Layer>()
    private val stickers = mutableListOf<StickerVm>()

    fun addLayer(layer: Layer) {
        layers.add(layer)
    }

    /** Lays [stickerVm] out; a sticker without a view, or a page without a container, is skipped. */
    fun addSticker(stickerVm: StickerVm) {
        val listener = wrapper.listener
        val container = listener.itemContainer ?: return
        val view: View = stickerVm.stickerView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        layers.forEach { it.onStickerAdded(stickerVm, listener) }
        stickerVm.hasInit = true
        if (stickerVm !in stickers) stickers.add(stickerVm)
        listener.addSticker(stickerVm)
    }
}
