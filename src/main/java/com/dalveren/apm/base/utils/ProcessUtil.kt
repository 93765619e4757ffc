package com.dalveren.apm.base.utils

import android.content.Context
import app.foreground.ProcessNameUtil

/** The APM SDK's view of the current process. */
object ProcessUtil {

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? = ProcessNameUtil.getProcessName(context)

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = ProcessNameUtil.isMainProcess(context)
}
