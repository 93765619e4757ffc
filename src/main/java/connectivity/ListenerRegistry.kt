package connectivity

import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Connectivity listeners of the process, told of the changes that [NetQualityManager] sees: Wi-Fi
 * or mobile means a network, a disconnect means none.
 */
object ListenerRegistry : NetStatusListener {

    private val listeners = CopyOnWriteArrayList<ConnectivityListener>()

    fun register(listener: ConnectivityListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        NetQualityManager.INSTANCE.status.register(this)
    }

    fun add(listener: ConnectivityListener) = register(listener)

    fun unregister(listener: ConnectivityListener) {
        listeners.remove(listener)
    }

    fun remove(listener: ConnectivityListener) = unregister(listener)

    override fun onWifi() = listeners.forEach { it.onChanged(true) }

    override fun onMobile() = listeners.forEach { it.onChanged(true) }

    override fun onDisconnect() = listeners.forEach { it.onChanged(false) }
}
