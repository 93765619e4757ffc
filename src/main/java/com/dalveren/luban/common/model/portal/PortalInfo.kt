package com.dalveren.luban.common.model.portal

/** A portal report: the events it carries, each named by its type. */
class PortalInfo {
    var events: List<Event>? = null

    class Event {
        var eventType: String? = null
    }
}
