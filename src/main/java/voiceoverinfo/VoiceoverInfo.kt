package voiceoverinfo

/** A voice-over clip as the player mixes it: file, place on the video and played part of the file (ms). */
data class VoiceoverInfo(
    val path: String,
    val startMillTime: Long,
    val endMillTime: Long,
    val trimStartMillTime: Long,
    val trimEndMillTime: Long,
)
