package com.dalveren.luban.api.aptlog

/** Where a log upload task came from. */
enum class LogTaskSource { PUSH, LAUNCH, MANUAL }
