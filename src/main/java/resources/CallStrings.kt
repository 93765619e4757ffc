/*
 * Maps the call session's states to string resource ids; this StringRes is in package resources,
 * so callers choose it over res.StringRes by import.
 */
package resources

import com.dalveren.foody.driver.th.R

/** Strings of the call session: its states and refusal. */
object StringRes {
    val in_app_call_not_allow = R.string.calneria_not_allowed
    val call_status_initializing = R.string.calneria_status_initializing
    val call_status_ringing = R.string.calneria_status_ringing
    val call_status_dialing = R.string.calneria_status_dialing
    val call_status_connecting = R.string.calneria_status_connecting
    val call_status_connected = R.string.calneria_status_connected
    val call_status_disconnected = R.string.calneria_status_disconnected
    /**
     * Released shows the same text as disconnected.
     */
    val call_status_released = R.string.calneria_status_disconnected
}
