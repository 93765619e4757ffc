package com.dalveren.hamster.base.thread

/** Stand-in for the thread library's priority levels (the library is not in this tree). */
enum class AThreadPriority {
    LOW,
    NORMAL,
    HIGH,
}
