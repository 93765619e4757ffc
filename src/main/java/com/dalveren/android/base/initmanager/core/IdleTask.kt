/*
 * An init task fixed to the IDLE dispatcher, with an overtime limit (default 1000) that can be set
 * fluently.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

open class IdleTask(name: String) : AbsInitTask(name) {
    internal var maxIdleOvertime = 1000L
    final override var taskDispatcher: Dispatcher = Dispatcher.IDLE

    internal fun maxIdleTime(time: Long) = apply {
        this.maxIdleOvertime = time
    }
}
