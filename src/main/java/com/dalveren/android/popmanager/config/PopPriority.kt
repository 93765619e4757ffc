package com.dalveren.android.popmanager.config

/** Order in which waiting pops are shown: a higher one goes first, pops of one priority in turn. */
enum class PopPriority {
    LOW,
    HIGH
}
