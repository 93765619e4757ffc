package com.dalveren.luban.common.model

/** The kind of event an APM monitor reports. */
enum class MonitorEventType {
    LAUNCH2
}
