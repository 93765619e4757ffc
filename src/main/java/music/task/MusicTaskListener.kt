package music.task

/** Hears a music task: progress 0..1, then one result (0 success, 1 cancelled, other codes errors). */
interface MusicTaskListener {
    fun onProgressUpdate(progress: Float)

    fun onComplete(resultCode: Int = 0)
}
