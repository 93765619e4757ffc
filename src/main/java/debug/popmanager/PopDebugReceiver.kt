/*
 * Turns a debug broadcast's string extras into one popup request and sends it to a display
 * strategy. onReceive maps priority to a pop name and type to a strategy, then builds a
 * ConfirmDialogInfo that echoes those values. It wraps that info with the current top activity and
 * callbacks that only log into a PopRequest. The absent flag then chooses between showing at once
 * and joining the queue.
 */
package debug.popmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import popcore.ConfirmDialog
import com.google.gson.JsonObject
import logging.Logger2
import popup.PopRequest
import popstrategy.ActivityPopStrategy
import dispatch.DialogDispatcher
import popdisplay.PopDisplayStrategy
import tracking.ConsentTracker

/**
 * BroadcastReceiver for testing PopManager dialogs
 *
 * Parameters:
 *   priority: [high, low, other] - selects the pop name (GPSActivate / NoConnectionDialog / AssignOrderDialog)
 *   type: [activity, other] - Type of popup
 *   absent: [true, false] - Whether to show immediately (true) or enqueue (false)
 *   cancelable: [true, false] - Whether the popup can be cancelled
 *   popid: popup identifier; blank or "null" means none
 */
class PopDebugReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "PopManagerDebugReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val priority = intent.getStringExtra("priority")          // "high", "normal", "low"
        val type = intent.getStringExtra("type")
        // Only the exact lowercase string "true" counts; "TRUE", "1" or a missing extra all give
        // false, and the same holds for cancelable below.
        val isAbsent = intent.getStringExtra("absent") == "true"
        val isCancelable = intent.getStringExtra("cancelable") == "true"
        val popId = intent.getStringExtra("popid")?.takeIf { it.isNotBlank() && it != "null" } // Optional
        
        Logger2.debug(TAG) { "[onReceive] priority=$priority type=$type absent=$isAbsent cancelable=$isCancelable popId=$popId" }
        
        // Anything other than "low" or "high" falls through to AssignOrderDialog, so "normal" or a
        // missing priority both yield AssignOrderDialog.
        val realName = when(priority){
            "low" -> "NoConnectionDialog"
            "high" -> "GPSActivate"
            else -> "AssignOrderDialog"
        }
        
        // Only "activity" picks ActivityPopStrategy; "dialog", any other string and null all get a
        // DialogDispatcher.
        val popDisplay: PopDisplayStrategy = when (type) {
            "activity" -> ActivityPopStrategy()
            "dialog" -> DialogDispatcher()
            else -> DialogDispatcher() // Default to dialog
        }
        
        val info = ConfirmDialogInfo(
            title = type ?: "",
            content =   "priority = $priority\nname = $realName",
            positiveTxt = "okok",
            dialogType = 1
        )
        
        // Read once at receive time and stored in the request, so the request keeps this activity
        // even if the foreground changes before a queued pop is shown.
        val activity = ForegroundTracker.getTopActivity()
        
        val request = PopRequest(
            name = realName,
            info = info,
            popId = popId,
            isCancelable = isCancelable,
            callback = object : ConfirmDialog.ConfirmDialogCallback {
                override fun onClick(dialog: ConfirmDialog?, which: Int, data: JsonObject?) {
                    // dialog?.let keeps a null dialog from reaching ConsentTracker.dialogKey; the
                    // key then prints as "null".
                    Logger2.info(TAG) { "[onClick][${dialog?.let { ConsentTracker.dialogKey(it) }}] $which" }
                }
            },
            dismissListener = object : ConfirmDialog.PopDismissListener {
                override fun onDismiss(dialog: ConfirmDialog?) {
                    Logger2.info(TAG) { "[onDismiss][${dialog?.let { ConsentTracker.dialogKey(it) }}]" }
                }
            },
            cancelListener = object : ConfirmDialog.PopCancelListener {
                override fun onCancel(dialog: ConfirmDialog?) {
                    Logger2.info(TAG) { "[onCancel][${dialog?.let { ConsentTracker.dialogKey(it) }}]" }
                }
            },
            activity = activity
        )

        if (isAbsent) {
            popDisplay.showImmediately(request)
        } else { 
            popDisplay.enqueue(request)
        }
    }
}
