/*
 * Stand-in for the app group's image SDK (com.foody.android.image.service, not served): the image view that loads
 * its picture itself, from a URL (through Glide), a local file or a drawable, through ImageService.
 */
package com.foody.android.image.service

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import asyncimage.ImageLoadCallback
import asyncimage.ImageResizeConfig
import java.io.File

open class AsyncImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    @JvmOverloads
    fun loadUrl(url: String?, config: ImageResizeConfig? = null, loadListener: ImageLoadCallback? = null) {
        ImageService.loadUri(this, url?.let { Uri.parse(it) }, config, loadListener)
    }

    @JvmOverloads
    fun loadFile(path: String?, config: ImageResizeConfig? = null, loadListener: ImageLoadCallback? = null) {
        ImageService.loadUri(this, path?.let { Uri.fromFile(File(it)) }, config, loadListener)
    }

    fun loadDrawable(resId: Int) {
        setImageResource(resId)
    }

    /** Loads [path]: a URL or content uri when it has a scheme, else a local file. */
    fun loadImage(path: String?) {
        if (path != null && Uri.parse(path).scheme != null) loadUrl(path) else loadFile(path)
    }

    fun loadImageRes(resId: Int) = loadDrawable(resId)

    /** Turns the shown picture by the given degrees. */
    fun rotate(degrees: Int) {
        rotation = degrees.toFloat()
    }
}
