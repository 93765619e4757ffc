/*
 * Log messages for checkPasswordSetting(), each an object invoked as a function. The text is built
 * only when invoke runs, and the failure messages show the throwable's toString().
 */
package app.driver.status

/**
 * Carries no value, so this one shared object serves every skip.
 */
internal object UserStatusSkipLog : () -> String {
    override fun invoke() = "checkPasswordSetting() >>> profile not cached, skip"
}

internal class UserStatusErrorLog(private val error: Throwable) : () -> String {
    override fun invoke() = "checkPasswordSetting() >>> check change field failed: $error"
}

internal class UserStatusFailLog(private val error: Throwable) : () -> String {
    override fun invoke() = "checkPasswordSetting() >>> load account failed: $error"
}

internal class UserStatusFinalLog(private val needSetting: Boolean) : () -> String {
    override fun invoke() = "checkPasswordSetting() >>> need password setting: $needSetting"
}
