package com.dalveren.luban.common.lcp

/** What an LCP traverser does on a frame: traverse now, skip this frame, or stop for good. */
enum class TraversalStatus {
    CONTINUE,
    SKIP,
    STOP,
}
