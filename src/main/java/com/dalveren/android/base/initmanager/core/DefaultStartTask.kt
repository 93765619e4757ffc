package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * The root of a graph: it runs at once on the graph's thread and releases the tasks added to it.
 */
class DefaultStartTask : AbsInitTask("DefaultStartTask") {
    override var taskDispatcher: Dispatcher = Dispatcher.UN_SPECIFIED
}
