package network

import android.content.Context
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry

/**
 * The push socket's view of connectivity changes, taken from [ListenerRegistry], whose source
 * already holds the application context.
 */
object NetworkMonitor {
    @Suppress("UNUSED_PARAMETER")
    fun setContext(context: Context) = Unit

    fun addListener(listener: ConnectivityListener) = ListenerRegistry.register(listener)
}
