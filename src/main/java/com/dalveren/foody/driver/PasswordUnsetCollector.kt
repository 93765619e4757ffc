/*
 * Logs each emitted flag, then shows the password-unset dialog on true and hides it on false.
 */
package com.dalveren.foody.driver

import kotlinx.coroutines.flow.FlowCollector

import logging.Logger2

internal class PasswordUnsetCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The log is written before the dialog changes, for both values.
        Logger2.info("MainActivity", PasswordUnsetMessage(value))
        if (value) {
            activity.showPasswordUnsetDialog()
        } else {
            activity.hidePasswordUnsetDialog()
        }
    }
}
