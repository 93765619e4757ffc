package com.dalveren.app.store

import android.content.Context
import app.foreground.AppContextHolder

/**
 * Settings of the app's screens kept across restarts: the time, in seconds, of the last core-server
 * notice received, from which the chat session asks for newer ones.
 */
object UISettingStore {
    private const val KEY_LAST_NOTI_PUSH_RCVD_TS = "last_noti_push_rcvd_ts"

    private val store
        get() = AppContextHolder.getAppContext().getSharedPreferences("ui_setting_store", Context.MODE_PRIVATE)

    fun getLastNotiPushRcvdTs(): Int = store.getInt(KEY_LAST_NOTI_PUSH_RCVD_TS, 0)

    fun setLastNotiPushRcvdTs(seconds: Int) {
        store.edit().putInt(KEY_LAST_NOTI_PUSH_RCVD_TS, seconds).apply()
    }

    fun setShowNotificationTime(seconds: Int) = setLastNotiPushRcvdTs(seconds)
}
