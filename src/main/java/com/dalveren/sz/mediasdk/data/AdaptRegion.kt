package com.dalveren.sz.mediasdk.data

/** Where a media page's content may be laid out without a display cutout over it: its top margin in px. */
class AdaptRegion(private val marginTop: Int) {
    fun getMarginTop(): Int = marginTop
}
