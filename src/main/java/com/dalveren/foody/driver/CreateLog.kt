/*
 * Fixed message text for the MainActivity onCreate log, shared through one instance.
 */
package com.dalveren.foody.driver

internal class CreateLog : () -> String {
    override fun invoke(): String {
        return "MainActivity >> onCreate()"
    }

    companion object {
        val instance = CreateLog()
    }
}
