/*
 * Decides whether an order confirmation dialog may appear and hides such dialogs, using a fixed
 * table of dialog names and priorities. A dialog is blocked only while a dialog of strictly higher
 * priority is reported present by the pop manager, which is fetched lazily from the service
 * locator. Entries marked persistent are looked up with the caller's tag, and the others with a
 * null tag.
 */
package app.delivery

import com.dalveren.android.popmanager.IPopManager
import com.dalveren.foody.driver.order.ConfirmDialogPriority
import logging.Logger2
import service.ServiceLocator

object OrderConfirmDialogManager {
    private const val TAG = "OrderConfirmDialogManager"

    /**
     * Known order dialogs with their priority; a persistent entry is looked up
     * with the caller's tag, the others without a tag.
     */
    private val dialogConfigs = listOf(
        PopupEntry(
            "CancelOrderDialog",
            ConfirmDialogPriority.HIGH,
            true
        ),
        PopupEntry(
            "EditOrderDialog",
            ConfirmDialogPriority.LOW,
            true
        ),
        PopupEntry(
            "UnresponsivePickupsDialog",
            ConfirmDialogPriority.LOW,
            false
        )
    )

    /**
     * Resolved on first use; if nothing is registered it stays null, so presence checks read as
     * false and hide calls do nothing.
     */
    val popManager: IPopManager? by lazy { ServiceLocator.get(IPopManager::class.java) }

    fun canShowDialog(popName: String, tag: String?): Boolean {
        // A name missing from the table is let through with true, without asking the pop manager
        // about other dialogs.
        val priority = dialogConfigs.find { it.popName == popName }?.priority ?: kotlin.run {
            Logger2.logInfo(TAG) {
                "check failed because get priority failed. popName=$popName."
            }
            return true
        }
        // Only strictly greater priorities count, so two entries with equal priority never block
        // each other.
        dialogConfigs
            .filter { it.priority > priority }
            .any {
                val scopeTag = if (it.persistent) {
                    tag
                } else {
                    null
                }
                // A missing pop manager counts as the dialog being absent, which lets the
                // requested dialog show.
                popManager?.isPopExist(
                    it.popName,
                    scopeTag
                ) ?: false
            }
            .let {
                if (it) {
                    Logger2.logInfo(TAG) { "can't show this order dialog because there has a higher priority order dialog. priority = $priority." }
                    return false
                } else {
                    Logger2.logDebug(TAG) { "can show this order dialog because there is no higher priority order dialog. priority = $priority." }
                    return true
                }
            }
    }

    fun hideAllDialogs(tag: String?) {
        dialogConfigs.forEach {
            val scopeTag = if (it.persistent) {
                tag
            } else {
                null
            }
            popManager?.hidePop(it.popName, scopeTag)
        }
    }

    fun hideDialog(popName: String, tag: String?) {
        val entry = dialogConfigs.find { it.popName == popName }
        // An unknown name keeps the caller's tag; only a known non-persistent entry has its tag
        // dropped.
        val scopeTag = if (entry != null && !entry.persistent) null else tag
        popManager?.hidePop(popName, scopeTag)
    }
}
