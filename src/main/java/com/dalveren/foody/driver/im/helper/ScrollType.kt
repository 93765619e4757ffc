package com.dalveren.foody.driver.im.helper

/**
 * Where a scroll of the message list ended: at the newest message, at the oldest loaded one, or between.
 */
enum class ScrollType {
    SCROLL_TO_BOTTOM,
    SCROLL_TO_TOP,
    SCROLL_MIDDLE
}
