package support

/** The customer-support server the app uses, set when the environment changes. */
object SupportConfig {

    @Volatile
    var supportUrl: String = ""
        private set

    fun register(url: String) {
        supportUrl = url
    }
}
