package audioutils

import video.VideoDurationReader
import java.io.File

/** Facts about audio files. */
object AudioUtils {
    /** Length of the audio file at [path] in ms; 0 when there is none or it can't be read. */
    @JvmStatic
    fun getAudioDuration(path: String?): Long =
        if (path.isNullOrEmpty()) 0L else VideoDurationReader.getDuration(File(path))
}
