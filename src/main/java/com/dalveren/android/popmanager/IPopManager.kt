package com.dalveren.android.popmanager

import popcore.ConfirmDialog
import popfactory.PopFactory
import popinfo.PopConfig2

/**
 * Shows the app's pops one at a time: a pop sent with priority shows at once, the others wait their
 * turn (higher configured priority first) and are dropped when their show rules say no.
 */
interface IPopManager {

    /** Takes a pop to show, at once or when its turn comes. */
    fun submit(pop: ConfirmDialog)

    /** Hides the pops sent through one dispatcher group, waiting or shown. */
    fun clear(group: String)

    fun findPop(info: PopConfig2): ConfirmDialog?

    fun hidePop(pop: ConfirmDialog)

    /** Hides the pops of [name]; with an [id], only the one with that id. */
    fun hidePop(name: String, id: String?)

    fun isPopExist(name: String, id: String?): Boolean

    fun getPopBuilder(pop: ConfirmDialog): PopFactory<*>?

    fun jumpPopActivity(info: PopConfig2)
}
