package com.dalveren.apm.base.log

import com.dalveren.luban.base.logger.LLog

/** The APM SDK's log calls; they write through the SDK's logger. */
object ApmLog {

    @JvmStatic
    fun i(tag: String, message: String) = LLog.i(tag, message)
}
