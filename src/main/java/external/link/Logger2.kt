package external.link

/**
 * The logger that the app hands to the ToB account SDK (`AccConfigBuilder.withConsumerLogger`);
 * the SDK writes its lines through it. A null tag leaves the choice of tag to the implementation.
 */
interface Logger2 {
    fun log(tag: String? = null, message: String)

    fun debug(tag: String?, message: String) = log(tag, message)
}

/** The SDK's own code names the same logger type Logger. */
typealias Logger = Logger2
