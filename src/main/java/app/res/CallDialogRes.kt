package app.res

import com.dalveren.foody.driver.th.R

/** View ids of the call dialogs: the fallback-number dialogs and the microphone one. */
object ResIds {
    @JvmField val D = R.id.calneria_dialog_title
    @JvmField val w = R.id.calneria_dialog_message
    @JvmField val v = R.id.calneria_dialog_positive
    @JvmField val n = R.id.calneria_fallback_close
    @JvmField val k = R.id.calneria_fallback_first
    @JvmField val i = R.id.calneria_fallback_first_tag
    @JvmField val m = R.id.calneria_fallback_second_row
    @JvmField val l = R.id.calneria_fallback_second
    @JvmField val j = R.id.calneria_fallback_second_tag
    @JvmField val titleId = R.id.calneria_dialog_title
    @JvmField val messageId = R.id.calneria_dialog_message
    @JvmField val negativeId = R.id.calneria_dialog_negative
    @JvmField val positiveId = R.id.calneria_dialog_positive
}

/** Strings of the call dialogs. */
object StringRes2 {
    @JvmField val H = R.string.calneria_call_failed
    @JvmField val G = R.string.calneria_failed_too_many_title
    @JvmField val d = R.string.calneria_close
    @JvmField val B = R.string.calneria_phone_call
    @JvmField val C = R.string.calneria_call_receiver
    @JvmField val a = R.string.calneria_call_customer
    @JvmField val i = R.string.calneria_poor_network_title
    @JvmField val h = R.string.calneria_no_network_title
    @JvmField val g = R.string.calneria_no_network_message
    @JvmField val A = R.string.calneria_ok
    @JvmField val c = R.string.cancel
    @JvmField val D = R.string.calneria_no_dialer
    @JvmField val titleText = R.string.calneria_mic_title
    @JvmField val messageText = R.string.calneria_mic_message
    @JvmField val negativeText = R.string.cancel
    @JvmField val allowText = R.string.calneria_allow
    @JvmField val settingsText = R.string.calneria_go_to_settings
}

/** Layouts of the call dialogs. */
object StyleRes {
    @JvmField val b = R.layout.calneria_fallback_dialog
    @JvmField val c = R.layout.calneria_notice_dialog
    @JvmField val dialogStyle = R.layout.calneria_dialog
}
