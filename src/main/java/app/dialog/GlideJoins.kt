package app.dialog

import androidx.annotation.DrawableRes
import com.bumptech.glide.RequestBuilder

// The short Glide names the avatar binding calls.

/** Shows [resourceId] while the image loads. */
internal fun <T> RequestBuilder<T>.c0(@DrawableRes resourceId: Int): RequestBuilder<T> = placeholder(resourceId)

/** Crops the image to a circle. */
internal fun <T> RequestBuilder<T>.e(): RequestBuilder<T> = circleCrop()
