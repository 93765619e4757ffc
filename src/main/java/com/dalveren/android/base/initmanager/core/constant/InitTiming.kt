package com.dalveren.android.base.initmanager.core.constant

/**
 * The points of the app's start at which a task graph runs, in the order they are reached.
 */
enum class InitTiming {
    ATTACH_BASE_CONTEXT,
    APPLICATION_ON_CREATE,
    MAIN_ACTIVITY_ON_CREATE,
    FIRST_PAGE_FINISHED_INFLATE,
}
