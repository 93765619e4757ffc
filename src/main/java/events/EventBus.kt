package events

import java.util.concurrent.CopyOnWriteArrayList

/** Objects that want the app's session events; each hears the events of the types it implements. */
object EventBus {
    class Listeners {
        private val list = CopyOnWriteArrayList<Any>()

        fun register(listener: Any) {
            if (!list.contains(listener)) list.add(listener)
        }

        fun unregister(listener: Any) {
            list.remove(listener)
        }

        /** Runs [action] for each registered listener of [type]. */
        fun <T> forEach(type: Class<T>, action: (T) -> Unit) {
            list.forEach { if (type.isInstance(it)) action(type.cast(it)!!) }
        }
    }

    private val listeners = Listeners()

    fun listeners(): Listeners = listeners
}
