/*
 * Supplies the home-creation debug log text, stamped with the current time point.
 */
package com.dalveren.foody.driver.apm.startup

object HomeCreateLogMessage : () -> String {
    override fun invoke(): String {
        return "saveHomeOnCreateTimestamp ${AppStartTracer.getTimeProvider().now().currentTimestamp()}"
    }
}
