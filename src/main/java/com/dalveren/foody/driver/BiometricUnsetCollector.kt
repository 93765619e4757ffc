/*
 * Maps each emitted Boolean to the MainActivity biometric-unset dialog: true shows it and false
 * hides it.
 */
package com.dalveren.foody.driver

import kotlinx.coroutines.flow.FlowCollector

internal class BiometricUnsetCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(unset: Boolean) {
        if (unset) {
            activity.showBiometricLoginUnsetDialog()
        } else {
            activity.hideBiometricLoginUnsetDialog()
        }
    }
}
