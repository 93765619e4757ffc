package captcha

/** A text payload as the push connection uploads it: request id 0, the text as its content. */
class EncodedMessage(val requestId: Int, val content: String)

object MessageEncoder {
    fun encode(payload: String): EncodedMessage = EncodedMessage(0, payload)
}
