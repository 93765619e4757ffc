package com.dalveren.foody.driver.floatingview

/** The kinds of floating view that FloatingViewFactory builds. */
enum class ViewType {
    VIEW_TYPE_IM_MSG_NOTIFY,
    VIEW_TYPE_V5_IM_MSG_NOTIFY,
    VIEW_TYPE_SIMPLE_NOTIFY,
}
