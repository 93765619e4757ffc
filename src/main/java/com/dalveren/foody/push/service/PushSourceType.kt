package com.dalveren.foody.push.service

/**
 * Where a push came from: the app's own socket or the notification service, online or offline.
 * [type] is the source number that push reports carry.
 */
enum class PushSourceType(val type: Int) {
    FoodyOnline(1),
    FoodyOffline(2),
    NotiSSOnline(3),
    NotiSSOffline(4),
}
