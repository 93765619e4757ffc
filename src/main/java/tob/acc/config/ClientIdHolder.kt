package tob.acc.config

import com.dalveren.tob.acc.ToBAccountManager

/** The client id the account SDK was started with (its partner id), once it has been. */
object ClientIdHolder {
    fun getClientId(): String? = if (ToBAccountManager.isInitialized) ToBAccountManager.getConfig().partnerId else null
}
