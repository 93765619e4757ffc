/*
 * Exposes device connectivity as a Boolean flow, seeded from the active network at construction
 * and then updated through connectivity callbacks.
 */
package app.eventbus

import android.content.Context
import android.net.ConnectivityManager
import app.foreground.AppContextHolder
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class NetworkStateMonitor : ConnectivityListener {

    private val connectedState = MutableStateFlow(readConnected())

    private fun readConnected(): Boolean {
        val app = AppContextHolder.getAppContext().applicationContext
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network reads as false.
        return cm.activeNetworkInfo?.isConnected ?: false
    }

    fun getConnectedFlow(): Flow<Boolean> = connectedState

    override fun onChanged(hasNetwork: Boolean) {
        // A StateFlow ignores a value equal to the current one, so repeated callbacks emit nothing
        // new.
        connectedState.value = hasNetwork
    }

    /**
     * Runs after connectedState is initialized, since initializers execute in declaration order.
     */
    init {
        ListenerRegistry.register(this)
    }
}
