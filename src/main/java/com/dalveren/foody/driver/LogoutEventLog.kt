/*
 * Gives the fixed log message that is written when a logout event arrives.
 */
package com.dalveren.foody.driver

object LogoutEventLog : Function0<String> {
    override fun invoke(): String {
        return "onEvent() >>> receive logout event"
    }
}
