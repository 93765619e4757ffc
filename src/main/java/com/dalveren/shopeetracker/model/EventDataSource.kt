package com.dalveren.shopeetracker.model

/**
 * One user-behaviour event as the app describes it: the operation (event), where it happened
 * (page, section, target) and its data.
 */
class EventDataSource(
    val event: String,
    val page: String? = null,
    val event_section: String? = null,
    val target: String? = null,
    val data: Map<String, Any?>? = null
)
