package imageattrs

import com.dalveren.foody.driver.th.R

/** The attributes an async image view reads from its layout: its aspect ratio as a float. */
object AsyncImageAttrs {
    val attrs: IntArray get() = R.styleable.AsyncImageView

    val floatAttrIndex: Int get() = R.styleable.AsyncImageView_asyncImageAspectRatio
}
