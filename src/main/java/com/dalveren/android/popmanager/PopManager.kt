/*
 * Queues the app's pops and shows at most one queued pop at a time. submit installs the show and
 * dismiss listeners, then either shows a priority pop at once or adds it to waiting and calls
 * showNext. A dismissal removes the pop from showing, tells its requester and lets showNext pick
 * the next one. A pop refused by its rules or host is reported to its requester the same way.
 * Changes to the waiting and showing lists run under synchronized(this), mostly through onMain.
 */
package com.dalveren.android.popmanager

import android.os.Handler
import android.os.Looper
import com.dalveren.android.popmanager.config.PopPriority
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import logging.Logger2
import pop.manager.PopSpHelper
import popcore.ConfirmDialog
import popfactory.PopFactory
import popinfo.PopConfig2
import popup.PopRequest
import tracking.ConsentTracker

/**
 * The app's [IPopManager]. All its work runs on the main thread: a pop sent with priority shows at
 * once; the others wait until no pop shows, then go in order of their configured [PopPriority]
 * (first come first within one), each checked against its show rules (the configs of [PopInitConfig]) and its
 * show count ([PopSpHelper]) first.
 */
class PopManager(private val initConfig: PopInitConfig) : IPopManager {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val waiting = ArrayList<ConfirmDialog>()
    private val showing = ArrayList<ConfirmDialog>()

    override fun submit(pop: ConfirmDialog) = onMain {
        // These are set before showing, so onShown counts each show and onDismissed frees the
        // slot.
        pop.setShowListener { onShown(it) }
        pop.setDismissListener { onDismissed(it) }
        // A priority pop bypasses the queue and may appear over one already showing.
        if (pop.config.priority) {
            show(pop)
        } else {
            waiting.add(pop)
            showNext()
        }
    }

    override fun clear(group: String) = onMain {
        (waiting + showing).filter { it.config.group == group }.forEach { hidePop(it) }
    }

    override fun findPop(info: PopConfig2): ConfirmDialog? = showing.firstOrNull { it.info2 == info }

    override fun hidePop(pop: ConfirmDialog) = onMain {
        // A waiting pop was never shown, so its requester is told here directly.
        if (waiting.remove(pop)) {
            notifyRequester(pop)
        } else {
            pop.hidePop()
        }
    }

    override fun hidePop(name: String, id: String?) = onMain {
        (waiting + showing).filter { it.matches(name, id) }.forEach { hidePop(it) }
    }

    /**
     * Copies both lists under the lock, then searches the copy outside it.
     */
    override fun isPopExist(name: String, id: String?): Boolean =
        synchronized(this) { (waiting + showing) }.any { it.matches(name, id) }

    override fun getPopBuilder(pop: ConfirmDialog): PopFactory<*>? =
        initConfig.builders.firstOrNull { it.accepts(pop) }

    override fun jumpPopActivity(info: PopConfig2) {
        PopActivity.startPop(info)
    }

    /** Whether the show rules of [name] let it show now. */
    fun canShow(name: String): Boolean {
        val config = initConfig.configs()[name] ?: return true
        if (!config.isFrequencyLimit) return true
        val now = System.currentTimeMillis()
        val nowSeconds = now / 1000
        return when {
            config.beginDate > 0 && nowSeconds < config.beginDate -> false
            config.endDate > 0 && nowSeconds > config.endDate -> false
            config.countOfDay > 0 && PopSpHelper.getTodayCount(name) >= config.countOfDay -> false
            config.totalCount > 0 && PopSpHelper.getTotalCount(name) >= config.totalCount -> false
            // interval is in seconds. With interval 60 and a last show 30 000 ms ago, 30 000 < 60
            // 000 keeps the pop back.
            config.interval > 0 && now - PopSpHelper.getLastShowTime(name) < config.interval * 1000 -> false
            else -> true
        }
    }

    private fun show(pop: ConfirmDialog) {
        val name = pop.info2.name()
        if (!canShow(name) || !pop.shouldUseActivity()) {
            Logger2.i(TAG) { "[${ConsentTracker.describePop(pop)}] not shown: show rules or host" }
            notifyRequester(pop)
            return
        }
        synchronized(this) { showing.add(pop) }
        pop.show()
    }

    private fun showNext() {
        // Loops because a refused pop leaves showing empty; it stops once a pop shows or nothing
        // waits.
        while (showing.isEmpty()) {
            // maxByOrNull keeps the first of equal ones, so pops of one priority go in turn
            val next = waiting.maxByOrNull { priorityOf(it) } ?: return
            waiting.remove(next)
            show(next)
        }
    }

    /**
     * Pops without a config rank as LOW; HIGH's ordinal 1 beats LOW's 0.
     */
    private fun priorityOf(pop: ConfirmDialog): Int =
        (initConfig.configs()[pop.info2.name()]?.priority ?: PopPriority.LOW).ordinal

    private fun onShown(pop: ConfirmDialog) {
        PopSpHelper.recordShow(pop.info2.name())
    }

    private fun onDismissed(pop: ConfirmDialog) = onMain {
        // Only a pop still listed as showing starts the next one, so a repeated dismissal does
        // nothing.
        val wasShown = synchronized(this) { showing.remove(pop) }
        if (wasShown) {
            notifyRequester(pop)
            showNext()
        }
    }

    private fun notifyRequester(pop: ConfirmDialog) {
        (pop.config.extra as? PopRequest.Listeners)?.dismissListener?.onDismiss(pop)
    }

    private fun ConfirmDialog.matches(name: String, id: String?): Boolean =
        info2.name() == name && (id == null || info2.id() == id)

    /**
     * Off the main thread the block is posted and runs later, so the call returns before its
     * changes are made.
     */
    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized(this) { block() }
        } else {
            mainHandler.post { synchronized(this) { block() } }
        }
    }

    companion object {
        private const val TAG = "PopManager"
    }
}
