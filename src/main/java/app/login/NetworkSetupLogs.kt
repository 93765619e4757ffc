package app.login

/** Log text of a network client that could not be made: its base URL was empty. */
internal class EmptyBaseUrlLog(private val reason: String) : Function0<String> {
    override fun invoke(): String = "createApiService() >>> $reason"
}

/** Log text of a network client that could not be made: no network service was registered. */
internal class NetworkServiceMissingLog(private val reason: String) : Function0<String> {
    override fun invoke(): String = "createApiService() >>> $reason"
}

/** Log text of the network client made for [baseUrl]. */
internal class NetworkClientLog(private val baseUrl: String, private val client: Any?) : Function0<String> {
    override fun invoke(): String = "createApiService() >>> baseUrl=$baseUrl client=$client"
}
