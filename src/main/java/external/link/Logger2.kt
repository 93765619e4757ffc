package external.link

/** The account SDK's log line sink, given by the host app; [tag] falls back to the SDK's own. */
interface Logger2 {
    fun log(tag: String? = null, message: String)

    fun d(tag: String? = null, message: String) = log(tag, message)

    fun i(tag: String? = null, message: String) = log(tag, message)

    fun debug(tag: String?, message: String) = log(tag, message)
}

typealias Logger = Logger2
