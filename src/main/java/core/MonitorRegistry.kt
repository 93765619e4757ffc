package core

import android.os.Looper
import android.util.Printer
import java.util.concurrent.CopyOnWriteArrayList
import monitor.Monitor

/**
 * Tells its listeners when the main looper starts and ends dispatching each message, from the
 * lines the looper prints around every dispatch (">>>>> Dispatching to ..." and "<<<<< Finished to
 * ..."), which are handed on as they are. A monitor's first end is passed on only after it saw a
 * start.
 */
object MonitorRegistry {

    interface Listener {
        fun onDispatchStart(msg: Any?)

        fun onDispatchEnd(msg: Any?)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var installed = false

    private val printer = Printer { line ->
        when {
            line.startsWith(">>>>>") -> listeners.forEach {
                if (it is Monitor) it.hasDispatchStart = true
                it.onDispatchStart(line)
            }
            line.startsWith("<<<<<") -> listeners.forEach {
                if (it !is Monitor || it.hasDispatchStart) it.onDispatchEnd(line)
            }
        }
    }

    @Synchronized
    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
        if (!installed) {
            installed = true
            Looper.getMainLooper().setMessageLogging(printer)
        }
    }
}
