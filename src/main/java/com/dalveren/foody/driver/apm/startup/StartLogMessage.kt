/*
 * Supplies the start debug log text with the launch point timestamp.
 */
package com.dalveren.foody.driver.apm.startup

object StartLogMessage : () -> String {
    override fun invoke(): String {
        return "saveStartTimestamp ${AppStartTracer.getAppLaunchPoint().timestamp()}"
    }
}
