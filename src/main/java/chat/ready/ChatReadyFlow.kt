/*
 * Runs the chat-ready handshake and keeps its response so that value, isSuccess and isTimeout can
 * be read afterwards. fire must finish before those getters are used. If the network is down or
 * the core server is not connected, it builds an error response locally instead of sending.
 * Otherwise it sends chat ready with the last notification-push timestamp, seeding that timestamp
 * with the current time in seconds on first use. Every outcome other than a NONE error code is
 * tracked as login failure "7".
 */
package chat.ready

import androidx.annotation.AnyThread
import app.chat2.ChatInitializer
import app.foreground.AppContextHolder
import session.LoginChecker
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.store.UISettingStore
import com.dalveren.protocol.action.ResponseCommon
import core.CoreServer
import error.monitor.ErrorMonitorReporter
import logging.Logger2
import time.TimeProvider

class ChatReadyFlow : ApiResponse<ResponseCommon> {
    companion object

    /**
     * Reading this before fire has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var result: ResponseCommon

    private suspend fun fireImpl(): ResponseCommon {
        if (!LoginChecker.isNetworkAvailable(AppContextHolder.getAppContext())) {
            ErrorMonitorReporter.trackLogin("7")
            Logger2.i("ChatReadyFlow") { "fireImpl() >>> network not available" }
            // Uses the TIMEOUT code, so isTimeout reports true when there is no network.
            return ResponseCommon.Builder().requestid(null).errcode(TCPError.TIMEOUT.ordinal)
                .timestamp(-1).msgid(-1).msg_opt(0).build()
        }
        if (!CoreServer.isConnected()) {
            ErrorMonitorReporter.trackLogin("7")
            Logger2.i("ChatReadyFlow") { "fire() >>> core server not connected" }
            // UNKNOWN makes both isTimeout and isSuccess false.
            return ResponseCommon.Builder().requestid(null)
                .errcode(TCPError.UNKNOWN.ordinal)
                .timestamp(-1)
                .msgid(-1)
                .msg_opt(0)
                .build()
        }
        return run {
            // A stored value of zero or less means unset; 1234567890 ms becomes 1234567 seconds,
            // which is saved and sent.
            val ts = if (UISettingStore.getLastNotiPushRcvdTs() <= 0) {
                (TimeProvider.currentTimeMillis() / 1000).toInt().also {
                    UISettingStore.setLastNotiPushRcvdTs(it)
                    Logger2.debug("ChatReadyFlow") { "fireImpl() >>> init lastNotiPushRcvdTs by utc[$it]"  }
                }
            } else {
                Logger2.debug("ChatReadyFlow") { "fireImpl() >>> lastNotiPushRcvdTs [${UISettingStore.getLastNotiPushRcvdTs()}]" }
				UISettingStore.getLastNotiPushRcvdTs()
            }
            ChatInitializer.sendChatReady(ts)
        }.also {
			// A missing error code counts as a failure too.
			if (it.errcode == null || it.errcode != TCPError.NONE.ordinal) {
				ErrorMonitorReporter.trackLogin("7")
            }
        }
    }

    @AnyThread
    override suspend fun fire(): ApiResponse<ResponseCommon> {
        result = fireImpl()
        return this
    }

    /**
     * Returns false for every class.
     */
    override fun isSupported(clz: Class<out ApiResponse<*>>): Boolean = false

    override val value: ResponseCommon
        get() = result

    /**
     * A null errcode never equals an ordinal, so both this and isSuccess are false.
     */
    override fun isTimeout(): Boolean = TCPError.TIMEOUT.ordinal == result.errcode

    override val isSuccess: Boolean get() = TCPError.NONE.ordinal == result.errcode
}
