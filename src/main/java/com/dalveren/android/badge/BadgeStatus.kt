package com.dalveren.android.badge

/** How a badge shows: not at all, as a dot, or with its count; a parent shows the strongest of its children. */
enum class BadgeStatus(val value: Int) {
    NONE(0),
    DOT(1),
    COUNT(2);

    companion object {
        fun fromValue(value: Int): BadgeStatus = values().firstOrNull { it.value == value } ?: NONE
    }
}
