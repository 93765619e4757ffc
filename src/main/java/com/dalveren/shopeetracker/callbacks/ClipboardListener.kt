package com.dalveren.shopeetracker.callbacks

import android.content.ClipboardManager
import android.content.Context
import com.dalveren.shopeetracker.ShopeeTracker

/** Receives the text on the clipboard (null when there is none). */
abstract class ClipboardListener {

    abstract fun onClipboardText(text: String?)

    companion object {
        /** Reads the clipboard's first item as text and hands it to [listener]. */
        @JvmStatic
        fun handle(listener: ClipboardListener?) {
            listener ?: return
            val context = ShopeeTracker.getInstance().context
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = clipboard?.primaryClip
            val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(context)?.toString() else null
            listener.onClipboardText(text)
        }
    }
}
