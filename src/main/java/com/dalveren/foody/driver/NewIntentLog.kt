/*
 * Fixed message text for the MainActivity onNewIntent log, through one shared instance.
 */
package com.dalveren.foody.driver

internal class NewIntentLog : () -> String {
    override fun invoke(): String {
        return "MainActivity >> onNewIntent()"
    }

    companion object {
        val instance = NewIntentLog()
    }
}
