/*
 * Frame view that inflates the gallery_cover_view layout into itself and shows a single image from
 * a Uri in its AsyncImageView.
 */
package com.dalveren.foody.driver.gallery

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.foody.android.image.service.AsyncImageView
import com.dalveren.foody.driver.th.R

class GalleryCoverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val coverView: AsyncImageView

    init {
        // With attachToRoot true the layout's children are added to this FrameLayout and the
        // returned view is this, so findViewById searches the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.gallery_cover_view, this, true)
        coverView = view.findViewById(R.id.cover)
    }

    fun setCoverUri(uri: Uri) {
        coverView.setImageURI(uri)
    }
}
