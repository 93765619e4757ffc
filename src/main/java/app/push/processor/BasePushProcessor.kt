package app.push.processor

/**
 * A [BasePushHandler] that names its push type [messageCode].
 */
abstract class BasePushProcessor<T> : BasePushHandler<T>() {
    open val messageCode: Int get() = 0

    override val messageType: Int get() = messageCode
}
