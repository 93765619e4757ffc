/*
 * Stand-in for the app group's image SDK (com.foody.android.image.service, not served): the image service. It
 * decodes local files and content URIs itself, scaled down to the requested size, and hands http(s) URLs to Glide.
 * Loads asked for while paused wait until resumeLoad.
 */
package com.foody.android.image.service

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import asyncimage.ImageLoadCallback
import asyncimage.ImageResizeConfig
import com.bumptech.glide.Glide

object ImageService : IImageService {
    private val pending = ArrayList<() -> Unit>()
    private var paused = false

    override fun parseAttributes(view: ImageView, attrs: AttributeSet?) {}

    override fun loadUri(view: ImageView, uri: Uri?, config: ImageResizeConfig?, callback: ImageLoadCallback?) {
        val load = { load(view, uri, config, callback) }
        synchronized(pending) {
            if (paused) {
                pending.add(load)
                return
            }
        }
        load()
    }

    private fun load(view: ImageView, uri: Uri?, config: ImageResizeConfig?, callback: ImageLoadCallback?) {
        if (uri == null) {
            view.setImageDrawable(null)
            callback?.onFailure(IllegalArgumentException("no uri"))
            return
        }
        val scheme = uri.scheme
        if (scheme == "http" || scheme == "https") {
            Glide.with(view).load(uri).into(view)
            return
        }
        try {
            val bitmap = decode(view, uri, config) ?: throw IllegalStateException("cannot decode $uri")
            callback?.onProgress(100, 100, bitmap.width, bitmap.height)
            view.setImageBitmap(bitmap)
        } catch (t: Throwable) {
            callback?.onFailure(t)
        }
    }

    /** Decodes a file path or a file/content URI, sampled down to the width the config asks for. */
    fun decode(view: ImageView, uri: Uri, config: ImageResizeConfig?): Bitmap? {
        val resolver = view.context.contentResolver
        val open = { if (uri.scheme == null) java.io.FileInputStream(uri.toString()) else resolver.openInputStream(uri) }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val targetWidth = config?.resizeOpts?.let { view.resources.displayMetrics.widthPixels / it.screenWidthDivisor }
        var sample = 1
        if (targetWidth != null && targetWidth > 0) {
            while (bounds.outWidth / (sample * 2) >= targetWidth) sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return open()?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    override fun pauseLoad() {
        synchronized(pending) { paused = true }
    }

    override fun resumeLoad() {
        val waiting: List<() -> Unit>
        synchronized(pending) {
            paused = false
            waiting = pending.toList()
            pending.clear()
        }
        waiting.forEach { it() }
    }

    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) synchronized(pending) { pending.clear() }
    }

    override fun onLowMemory() {
        synchronized(pending) { pending.clear() }
    }
}
