package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * The sink of a graph: it follows every task that has no successor, and its finish finishes the
 * graph. It runs on the thread of the last task to finish, unless waitUntilFinish makes it SYNC.
 */
class DefaultEndTask : AbsInitTask("DefaultEndTask") {
    override var taskDispatcher: Dispatcher = Dispatcher.UN_SPECIFIED
}
