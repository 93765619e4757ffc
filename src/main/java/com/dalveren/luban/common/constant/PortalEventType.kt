package com.dalveren.luban.common.constant

/** The kinds of events in a portal report, by the name the report gives them. */
enum class PortalEventType(val eventTypeName: String) {
    NON_FATAL("non_fatal"),
    NON_FATAL_CRITICAL("non_fatal_critical")
}
