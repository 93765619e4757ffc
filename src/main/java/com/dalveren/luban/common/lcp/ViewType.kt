package com.dalveren.luban.common.lcp

/** The kind of content a view tracker counts for the LCP sample. */
enum class ViewType {
    UNKNOWN,
    TEXT,
    IMAGE,
    VIDEO,
    WEB,
}
