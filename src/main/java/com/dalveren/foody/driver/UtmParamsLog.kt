/*
 * Formats the UTM parameter string, which is being filled into the tracker, for logging.
 */
package com.dalveren.foody.driver

class UtmParamsLog(private val value: String) : Function0<String> {
    override fun invoke(): String {
        return "fillUtmParamsForTracker: $value"
    }
}
