package chat

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.im.business.db.ChatDBProvider
import core.CoreServer
import floatingview.FloatingViewManager
import server.routes.ChatRoutes

/** The chat as the app's start sets it up (SocketInitTask): the signed-in driver's, on the server replacement. */
object ChatTestSupport {
    const val BUYER = 9001L

    /**
     * Empties the chat database, which outlives a test while the server replacement numbers messages from the same
     * start each time, and waits until the start's core connection is up. Takes down the notices an earlier test
     * left: the test's end drops their display timer before it runs out, and the time they were shown would
     * otherwise cut this test's first notice short.
     */
    fun start() {
        io { ChatDBProvider.getChatDB()!!.clearAllTables() }
        FloatingViewManager.clearAll()
        waitFor { CoreServer.isConnected() && ChatRoutes.openSockets() > 0 }
    }

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = check(Screens.settle(timeoutMs, condition)) { "timed out" }

    /** Runs a database call off the main thread, as the app does. */
    fun <T> io(block: () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }

    /** The driver's chat database. */
    val messages get() = ChatDBProvider.getChatDB()!!.convDao()
    val conversations get() = ChatDBProvider.getChatDB()!!.chatDao()
}
