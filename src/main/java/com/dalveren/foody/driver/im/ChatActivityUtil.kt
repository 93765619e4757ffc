package com.dalveren.foody.driver.im

/**
 * Whether the chat screen is in the foreground; a visible chat reports its messages as read at once.
 */
object ChatActivityUtil {
    @Volatile
    var isFullyVisible: Boolean = false
}
