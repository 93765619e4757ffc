/*
 * Exposes the app's resource ids, strings and layouts for the call page, the action sheet and the
 * media pages as fields of three objects, which lets callers reach them without importing R from
 * the driver app's package. With @JvmField each value is a plain static field in Java, read as
 * ResIds.title or StringRes2.cancel with no getter call. Several names point at the same resource,
 * so each pair always yields the same id. Repointing one name of a pair leaves its twin where it
 * was.
 */
package app.res

import com.dalveren.foody.driver.th.R

/**
 * View ids of the call page's dialogs (the fallback-number dialogs, the microphone and overlay
 * ones), the action sheet's rows and the mini call window.
 */
object ResIds {
    /**
     * The fallback-dialog ids come in first and second pairs, each number view with its own tag
     * view, plus a separate id for the second row.
     */
    @JvmField val calneria_fallback_close = R.id.calneria_fallback_close
    @JvmField val calneria_fallback_first = R.id.calneria_fallback_first
    @JvmField val calneria_fallback_first_tag = R.id.calneria_fallback_first_tag
    @JvmField val calneria_fallback_second_row = R.id.calneria_fallback_second_row
    @JvmField val calneria_fallback_second = R.id.calneria_fallback_second
    @JvmField val calneria_fallback_second_tag = R.id.calneria_fallback_second_tag
    /**
     * titleId through positiveId hold the same four ids as dialogTitle through dialogPositive
     * below, so either name gives the same value. Editing one line does not update its twin.
     */
    @JvmField val titleId = R.id.calneria_dialog_title
    @JvmField val messageId = R.id.calneria_dialog_message
    @JvmField val negativeId = R.id.calneria_dialog_negative
    @JvmField val positiveId = R.id.calneria_dialog_positive
    @JvmField val dialogTitle = R.id.calneria_dialog_title
    @JvmField val dialogMessage = R.id.calneria_dialog_message
    @JvmField val dialogNegative = R.id.calneria_dialog_negative
    @JvmField val dialogPositive = R.id.calneria_dialog_positive
    @JvmField val title = R.id.action_sheet_item_title
    @JvmField val hint = R.id.action_sheet_item_hint
    @JvmField val foreignNumTag = R.id.action_sheet_item_foreign_tag
    @JvmField val divider = R.id.action_sheet_item_divider
    @JvmField val ll_mini_call = R.id.ll_mini_call
    @JvmField val tv_text = R.id.tv_text
}

/**
 * Strings of the call page (its dialogs, labels and states, the missed-call notification and the
 * mini call window), the action sheet and the media pages.
 */
object StringRes2 {
    /**
     * These are R.string ids, not text. Turning one into text needs a Context or getResString,
     * which yields an empty string for a missing id.
     */
    @JvmField val calneria_call_failed = R.string.calneria_call_failed
    @JvmField val calneria_failed_too_many_title = R.string.calneria_failed_too_many_title
    @JvmField val calneria_close = R.string.calneria_close
    @JvmField val calneria_phone_call = R.string.calneria_phone_call
    @JvmField val calneria_call_receiver = R.string.calneria_call_receiver
    @JvmField val calneria_call_customer = R.string.calneria_call_customer
    @JvmField val calneria_poor_network_title = R.string.calneria_poor_network_title
    @JvmField val calneria_no_network_title = R.string.calneria_no_network_title
    @JvmField val calneria_no_network_message = R.string.calneria_no_network_message
    @JvmField val calneria_ok = R.string.calneria_ok
    @JvmField val calneria_no_dialer = R.string.calneria_no_dialer
    /**
     * negativeText has the same value as cancel, and settingsText the same as goToSettings, so
     * each of these pairs always names one string.
     */
    @JvmField val titleText = R.string.calneria_mic_title
    @JvmField val messageText = R.string.calneria_mic_message
    @JvmField val negativeText = R.string.cancel
    @JvmField val allowText = R.string.calneria_allow
    @JvmField val settingsText = R.string.calneria_go_to_settings
    @JvmField val overlayPermissionTitle = R.string.calneria_overlay_title
    @JvmField val overlayPermissionMessage = R.string.calneria_overlay_message
    @JvmField val cancel = R.string.cancel
    @JvmField val goToSettings = R.string.calneria_go_to_settings
    @JvmField val networkPoor = R.string.calneria_network_poor
    @JvmField val calneria_status_connecting = R.string.calneria_status_connecting
    @JvmField val calneria_label_customer = R.string.calneria_label_customer
    @JvmField val calneria_label_driver = R.string.calneria_label_driver
    @JvmField val calneria_error_connect_failed = R.string.calneria_error_connect_failed
    /**
     * The REQUEST_ entries serve the missed-call notification. REQUEST_DRIVER and REQUEST_BUYER
     * reuse the label strings calneria_label_driver and calneria_label_customer above, so changing
     * those labels changes the notification too. REQUEST_BUYER_SECOND has its own string.
     */
    @JvmField val REQUEST_URGENT_NOTIFICATION_CHANNEL_NAME = R.string.calneria_channel_urgent
    @JvmField val REQUEST_NORMAL_NOTIFICATION_CHANNEL_NAME = R.string.calneria_channel_normal
    @JvmField val REQUEST_URGENT_NOTIFICATION_BODY = R.string.calneria_missed_call_body
    @JvmField val REQUEST_DRIVER = R.string.calneria_label_driver
    @JvmField val REQUEST_BUYER = R.string.calneria_label_customer
    @JvmField val REQUEST_BUYER_SECOND = R.string.calneria_buyer_name
    @JvmField val waiting = R.string.calneria_waiting
    @JvmField val tool_disabled_by_effect = R.string.tool_disabled_by_effect
    @JvmField val media_sdk_stitch_sound = R.string.media_sdk_stitch_sound
    @JvmField val media_sdk_duet_volume_duetsound = R.string.media_sdk_duet_volume_duetsound
    @JvmField val text_limit_toast = R.string.text_limit_toast
    @JvmField val sticker_limit_toast = R.string.sticker_limit_toast
}

/** Layouts of the call page's dialogs, the action sheet's rows and the mini call window. */
object StyleRes {
    /**
     * These are R.layout ids for inflating. dialogStyle and callDialog both name calneria_dialog,
     * so either one inflates the same layout.
     */
    @JvmField val calneria_fallback_dialog = R.layout.calneria_fallback_dialog
    @JvmField val calneria_notice_dialog = R.layout.calneria_notice_dialog
    @JvmField val dialogStyle = R.layout.calneria_dialog
    @JvmField val callDialog = R.layout.calneria_dialog
    @JvmField val actionSheetItem = R.layout.action_sheet_item
    @JvmField val welvoTia = R.layout.calneria_mini_call
}
