package connectivity

/** What the account SDK asks before a network call. */
class ConnectionMonitor(private val connectionChecker: ConnectionChecker) {
    fun isConnected(): Boolean = connectionChecker.isConnected()
}
