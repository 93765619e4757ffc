/*
 * Stand-in for the app group's image SDK (com.foody.android.image.service, not served): the service that loads
 * images into image views. ImageService is its implementation here.
 */
package com.foody.android.image.service

import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import asyncimage.ImageLoadCallback
import asyncimage.ImageResizeConfig

interface IImageService {
    /** Applies the image attributes given in a layout (none here beyond the view's own). */
    fun parseAttributes(view: ImageView, attrs: AttributeSet?)

    fun loadUri(view: ImageView, uri: Uri?, config: ImageResizeConfig?, callback: ImageLoadCallback?)

    fun pauseLoad()

    fun resumeLoad()

    fun onTrimMemory(level: Int)

    fun onLowMemory()
}
