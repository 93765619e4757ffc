package audio

/** One request to the audio player: a tag naming the sound, its volume (0-100), how often to play it, and looping. */
data class PlayingAudioConfig(
    val tag: String? = null,
    val volume: Int = 100,
    val playTimes: Int = 1,
    val loop: Boolean = false,
)
