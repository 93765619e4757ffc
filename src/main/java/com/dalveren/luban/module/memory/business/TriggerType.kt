package com.dalveren.luban.module.memory.business

/** What ended a memory window; its ordinal is reported. */
enum class TriggerType {
    NORMAL,
    ENTER_BACKGROUND,
    PAGE_SWITCH,
    ENTER_FOREGROUND,
    LOW_MEMOEY_WARNING,
    TAB_SWITCH
}
