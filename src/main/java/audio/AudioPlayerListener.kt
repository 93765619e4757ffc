package audio

/** Hears the audio player start, fail and stop. */
interface AudioPlayerListener {
    fun onPlayStart()

    fun onPlayError(e: Exception)

    fun onPlayStop()
}
