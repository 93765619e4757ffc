/*
 * Returns a fixed log line saying the biometric dialog is skipped while the password dialog is
 * showing.
 */
package com.dalveren.foody.driver

object BiometricSkipLog : Function0<String> {
    override fun invoke(): String {
        return "showBiometricLoginUnsetDialog() >>> Password setting dialog is showing, skip biometric setting dialog."
    }
}
