package connectivity

/** Says whether the device is online. */
interface ConnectionChecker {
    fun isConnected(): Boolean
}
