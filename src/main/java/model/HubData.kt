package model

/** The driver's hub membership. */
data class HubData(private val registered: Boolean) {
    fun isRegistered(): Boolean = registered
}
