/*
 * An action that does nothing, available as a single shared instance.
 */
package com.dalveren.foody.driver

internal class NoOpAction : () -> Unit {
    override fun invoke() = Unit

    companion object {
        val instance = NoOpAction()
    }
}
