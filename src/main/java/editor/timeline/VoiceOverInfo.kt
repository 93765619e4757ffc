package editor.timeline

import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity

/**
 * The video a voice-over is recorded on: the media job [id], where the media came from ([source]), the video file,
 * its full length ([totalDuration]) and the edited part of it ([startPosition]..[endPosition], all in ms), and its
 * sound (original volume, stitched audio, whether the original sound is kept).
 */
open class VoiceOverInfo(
    val id: String,
    val source: String?,
    private val path: String,
    val totalDuration: Long,
    val startPosition: Long,
    val endPosition: Long,
    private val volume: Float,
    private val stitch: SSZStitchAudioEntity?,
    val keepVideoSound: Boolean,
) {
    /** Length of the edited part. */
    val duration: Long
        get() = endPosition - startPosition

    fun mainPath(): String = path

    fun videoPath(): String = path

    fun videoDuration(): Long = totalDuration

    /** Text laid over the video; the media entities carry none. */
    fun trackText(): String? = null

    fun originalVolume(): Float = volume

    fun stitchAudio(): SSZStitchAudioEntity? = stitch
}
