package imageconfig

/**
 * How a chat picture is prepared before it is sent: its longer side scaled down to [maxSide], the
 * thumbnail's to [thumbMaxSide], both saved as JPEG of [quality].
 */
data class ChatImageConfig(
    val maxSide: Int = 1280,
    val thumbMaxSide: Int = 240,
    val quality: Int = 80,
) {
    companion object {
        val chatImageConfig = ChatImageConfig()
    }
}
