/*
 * Holds a popup's name, its ConfirmDialogPriority and a persistent flag, all read-only.
 */
package app.delivery

import com.dalveren.foody.driver.order.ConfirmDialogPriority

class PopupEntry(val popName: String, val priority: ConfirmDialogPriority, val persistent: Boolean) {
}
