/*
 * Stand-in for the app group's image SDK (com.foody.android.image.service, not served): how big a loaded image is
 * decoded, as a share of the screen width.
 */
package com.foody.android.image.service

enum class EnumImageResizeOpts(val screenWidthDivisor: Int) {
    /** As wide as the screen. */
    SCREEN_WIDE(1),

    /** A thumbnail, a quarter of the screen width. */
    THUMB_NAIL(4),
}
