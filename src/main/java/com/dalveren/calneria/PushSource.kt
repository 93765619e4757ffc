package com.dalveren.calneria

/**
 * Channel a call push came through.
 */
enum class PushSource {
    Online,
    Offline
}
