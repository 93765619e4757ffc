/*
 * Stand-in for the app group's image SDK (com.foody.android.image.service, not served): the scale types an
 * AsyncImageView can take.
 */
package com.foody.android.image.service

enum class EnumAsyncImageScaleType {
    NONE, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_INSIDE, CENTER_CROP, FOCUS_CROP, FIT_BOTTOM_START
}
