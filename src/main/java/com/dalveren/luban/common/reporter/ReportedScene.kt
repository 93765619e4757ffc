package com.dalveren.luban.common.reporter

/** What set off a report of stored APM data; [value] is the name sent with it. */
enum class ReportedScene(val value: String) {
    DEFAULT("default"),
    BACKGROUND("background"),
    FOREGROUND("foreground"),
    NETWORK("network"),
}
