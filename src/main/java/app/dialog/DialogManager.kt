/*
 * Shows the fallback dialogs of a call screen when a call fails, fails too often or meets a poor
 * network, and dials a picked phone number through the system dialer. Each public show method
 * launches a coroutine on a main dispatcher and builds an AlertDialogBuilder or ActionSheetDialog.
 * It wires the buttons to dialNumber and reports impressions and clicks through
 * CallEventTracker.reporter using the file-private report extension. dialNumber drops empty
 * numbers and passes the rest to dialPhone, which fixes the prefix and starts a dial intent from
 * the application context. Because reporter is nullable, the dialogs still show without one but
 * send no events.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.annotation.AnyThread
import dispatchers.AppDispatchers
import app.foreground.AppContextHolder
import app.calneria.report.CallConfig
import app.calneria.report.CallEventTracker
import logging.Logger2 as Logger
import app.model.FailedTooManyInfo
import app.res.ResIds
import app.res.StringRes2
import app.res.StyleRes
import com.google.gson.JsonObject
import com.dalveren.calneria.Country
import com.dalveren.calneria.core.CallManager2
import com.dalveren.calneria.core.CallModule
import kotlinx.coroutines.launch

/**
 * As an object it keeps no per-dialog state; each call builds a new dialog bound to the activity
 * passed in, and the button handlers capture that call's numbers.
 */
internal object DialogManager : CallModule {
    /**
     * Prefix on every Logger.info line in this object.
     */
    private val TAG: String = "CalneRia[DialogManager]"

    /**
     * 显示默认失败类型弹窗
     * @param activity activity
     * @param phoneNumbers 电话号码
     */
    fun showDefaultFailedDialog(activity: Activity, phoneNumbers: FailedTooManyInfo) {
        // Logged on the caller's thread, before the coroutine is launched.
        Logger.info(TAG) {
            "showDefaultFailedDialog() >>> $phoneNumbers"
        }
        // main.immediate runs the block at once when the caller is already on the main thread
        // instead of posting it, so the sheet can appear in the same frame.
        getScope().launch(AppDispatchers.main.immediate) {
            // With no numbers there is nothing to pick from, so a short failure toast on the
            // application context replaces the sheet.
            if (phoneNumbers.isEmpty()) {
                Logger.info(TAG) {
                    "showDefaultFailedDialog(), numbers is null, ignore"
                }
                Toast.makeText(AppContextHolder.appContext, StringRes2.calneria_call_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The sheet lists only the non-blank numbers; choosing one dials it.
            showPhoneSelectBottomSheet(activity, phoneNumbers)

        }
    }

    /**
     * 显示失败次数过多弹窗
     * @param activity activity
     * @param phoneNumbers 电话号码
     */
    fun showFailedTooManyTimesDialog(activity: Activity, phoneNumbers: FailedTooManyInfo) {
        // Unlike showDefaultFailedDialog, the log runs inside the coroutine and an empty input
        // shows nothing, not even a toast.
        getScope().launch(AppDispatchers.main.immediate) {
            Logger.info(TAG) {
                "showFailedTooManyTimesDialog() >>> $phoneNumbers"
            }
            if (phoneNumbers.isEmpty()) {
                Logger.info(TAG) {
                    "showFailedTooManyTimesDialog(), numbers is null, ignore"
                }
                return@launch
            }
            // The close handler here only reports the click with label "close"; the rest of the
            // dialog is filled in below depending on how many numbers there are.
            val alertDialog = AlertDialogBuilder(activity, StyleRes.calneria_fallback_dialog)
                .setText(ResIds.dialogTitle, StringRes2.calneria_failed_too_many_title)
                .setText(ResIds.calneria_fallback_close, StringRes2.calneria_close)
                .setOnClickListener(ResIds.calneria_fallback_close) {
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "not_answer_prompt",
                        eventAction = "click",
                        eventLabel = "close"
                    )
                }

            // Single-number layout: button ResIds.calneria_fallback_first dials whichever number is present, and
            // ResIds.calneria_fallback_second_row is hidden.
            if (!phoneNumbers.hasBothNumbers()) {
                alertDialog.setVisibility(ResIds.calneria_fallback_first, View.VISIBLE)
                alertDialog.setText(ResIds.calneria_fallback_first, StringRes2.calneria_phone_call)
                // Prefers the customer number and falls back to the receiver when the customer one
                // is blank; for example, customer "" and receiver "0912" makes the button dial
                // "0912".
                val number = if (phoneNumbers.customerPhone().isBlank()) {
                    phoneNumbers.receiverPhone()
                } else {
                    phoneNumbers.customerPhone()
                }

                // One click both dials and reports the button type "Phone Call", which marks the
                // single-number layout in the events.
                alertDialog.setOnClickListener(ResIds.calneria_fallback_first) {
                    dialNumber(number)
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "not_answer_prompt",
                        eventAction = "click",
                        eventLabel = "call_option",
                        eventData = JsonObject().apply {
                        addProperty("button_type", "Phone Call")
                    }
                    )
                }
                // ResIds.calneria_fallback_first_tag follows button ResIds.calneria_fallback_first: it shows only when shouldHandleCall accepts
                // the number that button dials. ResIds.calneria_fallback_second_tag pairs with ResIds.calneria_fallback_second the same way.
                alertDialog.findViewById<View>(ResIds.calneria_fallback_first_tag).apply {
                    visibility = if (CalneRiaUtils.shouldHandleCall(number)) {
                        View.VISIBLE
                    } else View.GONE
                }
                alertDialog.setVisibility(ResIds.calneria_fallback_second_row, View.GONE)
            } else {
                // Two-number layout: ResIds.calneria_fallback_first dials the receiver and ResIds.calneria_fallback_second dials the customer.
                alertDialog.setVisibility(ResIds.calneria_fallback_first, View.VISIBLE)
                alertDialog.setText(ResIds.calneria_fallback_first, StringRes2.calneria_call_receiver)
                alertDialog.setText(ResIds.calneria_fallback_second, StringRes2.calneria_call_customer)
                alertDialog.setVisibility(ResIds.calneria_fallback_second, View.VISIBLE)

                // The click events tell the two buttons apart by button_type: "Call to Receiver"
                // here and "Call to Customer" below.
                alertDialog.setOnClickListener(ResIds.calneria_fallback_first) {
                    dialNumber(phoneNumbers.receiverPhone())
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "not_answer_prompt",
                        eventAction = "click",
                        eventLabel = "call_option",
                        eventData = JsonObject().apply {
                            addProperty("button_type", "Call to Receiver")
                        }
                    )
                }

                alertDialog.setOnClickListener(ResIds.calneria_fallback_second) {
                    dialNumber(phoneNumbers.customerPhone())
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "not_answer_prompt",
                        eventAction = "click",
                        eventLabel = "call_option",
                        eventData = JsonObject().apply {
                            addProperty("button_type", "Call to Customer")
                        }
                    )
                }

                alertDialog.findViewById<View>(ResIds.calneria_fallback_first_tag).apply {
                    visibility = if (CalneRiaUtils.shouldHandleCall(phoneNumbers.receiverPhone())) {
                        View.VISIBLE
                    } else View.GONE
                }
                alertDialog.findViewById<View>(ResIds.calneria_fallback_second_tag).apply {
                    visibility = if (CalneRiaUtils.shouldHandleCall(phoneNumbers.customerPhone())) {
                        View.VISIBLE
                    } else View.GONE
                }

            }

            // Outside touches cannot dismiss this dialog, and any dismissal finishes the activity
            // passed in, so leaving the prompt also closes that screen.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setOnDismissListener {
                activity.finish()
            }
            alertDialog.show()

            // The impression is reported once, right after show(), and only on the non-empty path.
            CallEventTracker.reporter?.report(
                eventPage = "foody_voice_call_page",
                eventName = "not_answer_prompt",
                eventAction = "impression",
            )
        }
    }

    /**
     * 显示网络较差弹窗
     * @param activity activity
     * @param phoneNumbers 电话号码
     */
    fun showPoorNetworkDialog(activity: Activity, phoneNumbers: FailedTooManyInfo) {
        Logger.info(TAG) {
            "showPoorNetworkDialog() >>> $phoneNumbers"
        }

        // Plain main, not main.immediate: the block is always posted to the main thread, even when
        // this is called from it.
        getScope().launch(AppDispatchers.main) {
            // When circular promotion is off, or there are no numbers, both call buttons are
            // hidden and only the title and close button remain.
            val useCircularPromotion = CallConfig.getConfig().isEnableCircularPromotion
            val alertDialog = AlertDialogBuilder(activity, StyleRes.calneria_fallback_dialog)
                .setText(ResIds.dialogTitle, StringRes2.calneria_poor_network_title)
                .setText(ResIds.calneria_fallback_close, StringRes2.calneria_close)
                .setOnClickListener(ResIds.calneria_fallback_close) {
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "poor_network_prompt",
                        eventAction = "click",
                        eventLabel = "close"
                    )
                }

            // The log above runs for empty input too, but an empty input still gets the dialog,
            // just without call buttons.
            if (useCircularPromotion && !phoneNumbers.isEmpty()) {
                // If either number is blank, one button is used; only when both are present are
                // two buttons shown.
                if (phoneNumbers.customerPhone().isBlank() || phoneNumbers.receiverPhone().isBlank()) {
                    // Same pick as in showFailedTooManyTimesDialog: customer first, receiver when
                    // the customer number is blank.
                    val number = if (phoneNumbers.customerPhone().isBlank()) {
                        phoneNumbers.receiverPhone()
                    } else {
                        phoneNumbers.customerPhone()
                    }
                    alertDialog.setText(ResIds.calneria_fallback_first, StringRes2.calneria_phone_call)
                    alertDialog.setOnClickListener(ResIds.calneria_fallback_first) {
                        dialNumber(number)
                        CallEventTracker.reporter?.report(
                            eventPage = "foody_voice_call_page",
                            eventName = "poor_network_prompt",
                            eventAction = "click",
                            eventLabel = "call_option",
                            eventData = JsonObject().apply {
                                addProperty("button_type", "Phone Call")
                            }
                        )
                    }
                    alertDialog.findViewById<View>(ResIds.calneria_fallback_first_tag).apply {
                        visibility = if (CalneRiaUtils.shouldHandleCall(number)) {
                            View.VISIBLE
                        } else View.GONE
                    }

                    // In this single-number path the second button itself is hidden, and the first
                    // button's visibility is not set here.
                    alertDialog.setVisibility(ResIds.calneria_fallback_second, View.GONE)
                } else {
                    // Receiver goes on the first button and customer on the second, matching the
                    // two-number layout of the too-many-times dialog.
                    alertDialog.setText(ResIds.calneria_fallback_first, StringRes2.calneria_call_receiver)
                    alertDialog.setText(ResIds.calneria_fallback_second, StringRes2.calneria_call_customer)
                    alertDialog.setOnClickListener(ResIds.calneria_fallback_first) {
                        dialNumber(phoneNumbers.receiverPhone())
                        CallEventTracker.reporter?.report(
                            eventPage = "foody_voice_call_page",
                            eventName = "poor_network_prompt",
                            eventAction = "click",
                            eventLabel = "call_option",
                            eventData = JsonObject().apply {
                                addProperty("button_type", "Call to Receiver")
                            }
                        )
                    }

                    alertDialog.setOnClickListener(ResIds.calneria_fallback_second) {
                        dialNumber(phoneNumbers.customerPhone())
                        CallEventTracker.reporter?.report(
                            eventPage = "foody_voice_call_page",
                            eventName = "poor_network_prompt",
                            eventAction = "click",
                            eventLabel = "call_option",
                            eventData = JsonObject().apply {
                                addProperty("button_type", "Call to Customer")
                            }
                        )
                    }
                    alertDialog.setVisibility(ResIds.calneria_fallback_first, View.VISIBLE)
                    alertDialog.setVisibility(ResIds.calneria_fallback_second, View.VISIBLE)
                    alertDialog.findViewById<View>(ResIds.calneria_fallback_first_tag).apply {
                        visibility = if (CalneRiaUtils.shouldHandleCall(phoneNumbers.receiverPhone())) {
                            View.VISIBLE
                        } else View.GONE
                    }
                    alertDialog.findViewById<View>(ResIds.calneria_fallback_second_tag).apply {
                        visibility = if (CalneRiaUtils.shouldHandleCall(phoneNumbers.customerPhone())) {
                            View.VISIBLE
                        } else View.GONE
                    }
                }
            } else {
                // No call options: both buttons are hidden, leaving a notice with a close button.
                alertDialog.setVisibility(ResIds.calneria_fallback_first, View.GONE)
                alertDialog.setVisibility(ResIds.calneria_fallback_second, View.GONE)
            }

            // This dialog sets no dismiss listener or outside-touch rule, so nothing here finishes
            // the activity when it closes.
            alertDialog.show()
            CallEventTracker.reporter?.report(
                eventPage = "foody_voice_call_page",
                eventName = "poor_network_prompt",
                eventAction = "impression",
            )
        }
    }


    /**
     * 展示网络较差的简单弹窗
     * @param activity activity
     */
    fun showSimplePoorNetworkDialog(activity: Activity) {
        // A notice with only an OK button; it takes no numbers and offers no dialing.
        getScope().launch(AppDispatchers.main) {
            AlertDialogBuilder(activity, StyleRes.calneria_notice_dialog)
                .setText(ResIds.dialogTitle, StringRes2.calneria_no_network_title)
                .setText(ResIds.dialogMessage, StringRes2.calneria_no_network_message)
                .setText(ResIds.dialogPositive, StringRes2.calneria_ok)
                .setOnClickListener(ResIds.dialogPositive) {
                    // Uses the same event name and "close" label as the poor-network dialog's
                    // close button, so the events do not tell the two dialogs apart.
                    CallEventTracker.reporter?.report(
                        eventPage = "foody_voice_call_page",
                        eventName = "poor_network_prompt",
                        eventAction = "click",
                        eventLabel = "close"
                    )
                }
                .show()

            // Reported right after show(), with the same impression event as
            // showPoorNetworkDialog.
            CallEventTracker.reporter?.report(
                eventPage = "foody_voice_call_page",
                eventName = "poor_network_prompt",
                eventAction = "impression",
            )
        }
    }

    private fun showPhoneSelectBottomSheet(
        activity: Activity,
        a: FailedTooManyInfo,
    ) {
        Logger.info(TAG) {
            "showPhoneSelectBottomSheetDialog() >>> $a"
        }
        // Runs inside showDefaultFailedDialog's main-thread coroutine, so the sheet is built and
        // shown on the main thread.
        val builder = ActionSheetDialog.Builder()
        // Receiver is added before customer, so the sheet lists them in that order; a blank number
        // adds no row.
        if (!a.receiverPhone().isBlank()) {
            // availableVOV is true only when shouldHandleCall accepts the number and the country
            // is not Country.COUNTRY_VN, so in that country it is always false.
            val availableVOV = CalneRiaUtils.shouldHandleCall(a.receiverPhone()) &&
                CallManager2.country != Country.COUNTRY_VN
            builder.addItem(ActionSheetItem(a.receiverPhone(), activity.getString(StringRes2.calneria_call_receiver), availableVOV = availableVOV))
        }
        if (!a.customerPhone().isBlank()) {
            val availableVOV = CalneRiaUtils.shouldHandleCall(a.customerPhone()) &&
                CallManager2.country != Country.COUNTRY_VN
            builder.addItem(ActionSheetItem(a.customerPhone(), activity.getString(StringRes2.calneria_call_customer), availableVOV = availableVOV))
        }
        // The builder is made non-cancelable, and its cancel entry uses the cancel string.
        builder.setCancelable(false)
        val showDialog = builder.setCancelText(activity.getString(StringRes2.cancel))
            .create(activity)
        showDialog.setListener(object : ActionSheetDialog.ActionSheetListener {
            override fun onItemSelected(actionSheetItem: ActionSheetItem) {
                // Each item holds the number it was built from, so a pick dials exactly that
                // number; no event is reported here.
                dialNumber(actionSheetItem.number)
            }

            // Cancelling only closes the sheet; nothing is dialed or reported.
            override fun onCanceled() {}
        })
        showDialog.show()
    }


    @AnyThread
    fun dialNumber(number: String, country: String? = null) {
        // An empty number returns silently with no toast. A whitespace-only number is not empty,
        // so it is passed on.
        if (number.isEmpty()) return
        else {
            // Marked @AnyThread because dialPhone starts the activity from the application context
            // and posts its error toast to the main thread itself.
            dialPhone(number)
        }
    }

    fun dialPhone(finalNumber: String) {
        // Numbers without a leading 0, + or ( get a + prefix
        val filterNumber = if (!finalNumber.startsWith("0") && !finalNumber.startsWith("+") && !finalNumber.startsWith("(")){
            "+$finalNumber"
        } else {
            // For example, "84912345678" becomes "+84912345678", while "0912345678" and "(028)
            // 1234" are left as they are.
            finalNumber
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // Required because the intent is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // For example, "+84912" becomes the URI "tel:+84912".
        intent.data = Uri.parse("tel:$filterNumber")
        // Any failure to start the dialer, such as no app handling ACTION_DIAL, is caught here.
        try {
            AppContextHolder.appContext.startActivity(intent)
        } catch (e: Throwable) {
            // The catch may run on any thread, so the toast is posted to the main thread.
            getScope().launch(AppDispatchers.main.immediate) {
                Toast.makeText(AppContextHolder.appContext, StringRes2.calneria_no_dialer, Toast.LENGTH_SHORT).show()
            }
        }
    }


}

/** An impression or click in a call dialog: its page, name, action and the element's label. */
private fun app.calneria.report.EventReporter.report(
    eventPage: String,
    eventName: String,
    eventAction: String,
    eventLabel: String? = null,
    eventData: JsonObject? = null,
) = report(eventPage, eventName, eventLabel, eventAction, eventData)
