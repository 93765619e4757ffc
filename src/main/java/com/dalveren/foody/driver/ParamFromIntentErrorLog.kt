/*
 * Logs a failed read of a parameter from the intent, including the error message, which may print
 * as null.
 */
package com.dalveren.foody.driver

class ParamFromIntentErrorLog(private val error: Throwable) : Function0<String> {
    override fun invoke(): String {
        return "getParam() >>> paramFromIntent failed with: ${error.message}"
    }
}
