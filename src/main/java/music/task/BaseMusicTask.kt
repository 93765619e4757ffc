/*
 * Subclasses register a listener through start, report through updateProgress, then end with
 * notifyResult or notifyError. Both of those clear the busy flag before calling back. Listeners
 * sit in a copy-on-write list, so callbacks can run while listeners are added or removed. The
 * cancelled and busy flags are volatile, so a change made on one thread is seen on others.
 */
package music.task

import media.download.DownloadClient
import java.util.concurrent.CopyOnWriteArrayList

/** A piece of music work (such as fetching a track) that reports progress and one result to its listeners. */
abstract class BaseMusicTask {
    private val listeners = CopyOnWriteArrayList<MusicTaskListener>()

    @Volatile
    private var cancelled = false

    @Volatile
    private var busy = false

    abstract fun isMusicDownloaded(): Boolean

    open fun start(listener: MusicTaskListener?) {
        // A null listener, or one already in the list, is skipped, so calling start again never
        // sends a listener the same callback twice.
        if (listener != null && listener !in listeners) listeners.add(listener)
    }

    open fun cancel() {
        cancelled = true
        busy = false
    }

    fun isCancel(): Boolean = cancelled

    fun setIsBusy(busy: Boolean) {
        this.busy = busy
    }

    fun removeListener(listener: MusicTaskListener) {
        listeners.remove(listener)
    }

    protected fun updateProgress(progress: Float) {
        listeners.forEach { it.onProgressUpdate(progress) }
    }

    protected fun notifyResult() {
        busy = false
        // Result code 0 means success to listeners; notifyError passes its own code through
        // unchanged.
        listeners.forEach { it.onComplete(0) }
    }

    protected fun notifyError(code: Int) {
        busy = false
        listeners.forEach { it.onComplete(code) }
    }

    companion object {
        private val client by lazy { DownloadClient() }

        /** The downloader the music tasks share. */
        fun getDownloadClient(): DownloadClient = client
    }
}
