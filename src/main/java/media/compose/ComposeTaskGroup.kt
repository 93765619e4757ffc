/*
 * Runs a list of music tasks, each inside its own single-task MediaTaskGroup whose listener only
 * logs the result code on completion.
 */
package media.compose

import logging.Logger2
import task.Task
import music.BaseMusicTask
import music.MusicTaskListener
import java.util.LinkedList

class ComposeTaskGroup(functionList: List<BaseMusicTask>) : Task() {
    private val pending = LinkedList<MediaTaskGroup>()
    private val lock = Any()

    init {
        functionList.forEach { function ->
            pending.add(
                MediaTaskGroup(
                    listOf(function),
                    LogListener(function)
                )
            )
        }
    }

    /**
     * Runs only from state 0. The groups are copied under the lock and executed outside it, after
     * which the state becomes 1.
     */
    override fun execute() {
        if (getState() != 0) {
            return
        }
        val copyList = LinkedList<MediaTaskGroup>()
        synchronized(lock) {
            copyList.addAll(pending)
        }
        copyList.forEach {
            it.execute()
        }
        setState(1)
    }

    override fun release() {

    }

    companion object {
        /**
         * Progress is ignored, and only completion is logged, together with the task it belongs
         * to.
         */
        internal class LogListener(private val function: BaseMusicTask) : MusicTaskListener {
            override fun onProgressUpdate(progress: Float) {

            }

            override fun onComplete(resultCode: Int) {
                Logger2.log("SSZComposeFunctionTask", "onComplete:${resultCode}, function:${function}")
            }

        }
    }
}
