/*
 * Turns a web-bridge popup request into a native confirm dialog and reports the user's choice back
 * as a ShowPopupResponse. handleRequest checks the request, then on the main dispatcher builds the
 * dialog info and three listeners, waits for a foreground activity, and hands a PopRequest to a
 * new DialogDispatcher. Button clicks and cancellation both go through reply, which sends the
 * ClickType's integer; dismissal sends nothing.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import dispatch.DialogDispatcher
import popup.PopRequest
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse
import com.google.gson.JsonObject
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import popcore.ConfirmDialog
import webbridge.BridgeModule

class PopWindowModule(
    context: Context
) : BridgeModule(context) {

    override fun handleRequest(request: ShowPopupRequest?) {
        // A null request or a missing popUp only logs and returns, so no response is sent in
        // either case.
        if (request == null) {
            Logger2.i(TAG) { "request is null" }
            return
        }

        val popUpInfo = request.popUp ?: run {
            Logger2.i(TAG) { "popUp is null" }
            return
        }

        // The coroutine runs in GlobalScope, so handleRequest returns before the dialog appears
        // and the work is not tied to this module's lifetime.
        GlobalScope.launch(AppDispatchers.mainDispatcher()) {
            // Missing texts become empty strings rather than nulls.
            val confDialogInfo = ConfirmDialogInfo(
                title = popUpInfo.title ?: "",
                content = popUpInfo.message ?: "",
                positiveTxt = popUpInfo.okText ?: "",
                negativeTxt = popUpInfo.cancelText ?: "",
                // without a title the message is laid out differently
                textGravity = if (popUpInfo.title.isNullOrBlank()) {
                    3
                } else {
                    1
                }
            )

            val buttonListener = object : ConfirmDialog.ConfirmDialogCallback {
                override fun onClick(dialog: ConfirmDialog, which: Int, info: JsonObject?) {
                    // A which of -2 reports CANCEL (1), -1 reports OK (0), and any other value
                    // reports OTHER (2).
                    when (which) {
                        -2 -> {
                            reply(ClickType.CANCEL)
                        }

                        -1 -> {
                            reply(ClickType.OK)
                        }

                        else -> {
                            reply(ClickType.OTHER)
                        }
                    }
                }
            }

            val callback = object : ConfirmDialog.PopDismissListener {
                // Dismissal sends no reply; responses come only from onClick and onCancel.
                override fun onDismiss(confirmDialog: ConfirmDialog?) {
                    // do nothing
                }
            }

            val cancelListener = object : ConfirmDialog.PopCancelListener {
                override fun onCancel(confirmDialog: ConfirmDialog?) {
                    // Cancelling reports the same value as the negative button, so the web side
                    // cannot tell the two apart.
                    reply(ClickType.CANCEL)
                }
            }

            // Suspends until a foreground activity is available; the dialog is attached to
            // whichever activity is in front then.
            val currentActivity = ForegroundTracker.instance.awaitActivity()

            val dialog = PopRequest(
                popupBizName = "JsBridge",
                dialogInfo = confDialogInfo,
                buttonListener = buttonListener,
                cancelListener = cancelListener,
                dismissListener = callback,
                activity = currentActivity
            )

            val dispatcher = DialogDispatcher()
            dispatcher.dispatch(dialog)
        }
    }

    enum class ClickType(val type: Int) {
        OK(0),
        CANCEL(1),
        OTHER(2)
    }

    /**
     * Sends the response through the inherited sendResponse; each call sends one response.
     */
    private fun reply(type: ClickType) {
        sendResponse(
            ShowPopupResponse().withButtonClicked(type.type)
        )
    }

    companion object {
        private const val TAG = "PopWindowModule"
    }
}
