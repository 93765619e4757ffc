package app.event

import java.util.concurrent.CopyOnWriteArrayList

/** Hands the file events that the IO monitor sees (how a file was opened, and its path) to the listeners. */
object EventRegistry {

    interface Listener {
        fun onEvent(type: Int, path: String)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun notify(type: Int, path: String) {
        listeners.forEach { it.onEvent(type, path) }
    }
}
