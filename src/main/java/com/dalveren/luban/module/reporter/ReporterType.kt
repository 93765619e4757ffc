package com.dalveren.luban.module.reporter

/** Who a network record came from: the app's API calls, or the APM's own interceptors. */
enum class ReporterType {
    API_REPORTER,
    INNER_REPORTER,
}
