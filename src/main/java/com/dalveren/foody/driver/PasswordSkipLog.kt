/*
 * Returns a fixed log line saying the password dialog is skipped while the biometric dialog is
 * showing.
 */
package com.dalveren.foody.driver

object PasswordSkipLog : Function0<String> {
    override fun invoke(): String {
        return "showPasswordUnsetDialog() >>> Biometric setting dialog is showing, skip password setting dialog."
    }
}
