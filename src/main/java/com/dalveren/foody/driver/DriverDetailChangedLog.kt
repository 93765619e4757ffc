/*
 * Provides a fixed log message saying that the driver details changed.
 */
package com.dalveren.foody.driver

object DriverDetailChangedLog : Function0<String> {
    override fun invoke(): String {
        return "driverDetail changed"
    }
}
