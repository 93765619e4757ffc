/*
 * Holds image resize options; the defaults allow upscaling, keep the ratio, skip circle cropping
 * and set no resize option.
 */
package asyncimage

import com.foody.android.image.service.EnumImageResizeOpts

open class ImageResizeConfig(
    val allowUpscale: Boolean = true,
    val keepRatio: Boolean = true,
    val circle: Boolean = false,
    val resizeOpts: EnumImageResizeOpts? = null
)
