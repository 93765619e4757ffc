package app.badge.core

import com.dalveren.android.badge.BadgeStatus

/** What a badge shows: a count and how it shows. */
data class BadgeInfo(var count: Int = 0, var status: BadgeStatus = BadgeStatus.NONE) {
    fun count(): Int = count
}

/** One source of a badge (unread notifications, a new version...) and what it shows now. */
class BadgeItem(val key: String, var data: BadgeInfo? = null)
