package voiceoverdata

/** A voice-over clip as the edit page reports it (see [trim.TrimItem]). */
typealias VoiceoverDataItem = trim.TrimItem

/** Which frame a thumbnail shows: the media file, its mime type ("image/..." or a video) and the time in ms. */
data class ThumbnailFrame(val path: String, val mimeType: String?, val timeMs: Long)
