/*
 * Runs several music tasks at once and reports them to one listener as a single task. Each task
 * gets a FunctionItem listener whose callbacks feed the synchronized updateProgress and onError.
 * The group moves from state 0 to 1 on execute, and to 3 on completion or on the first error,
 * after which callbacks are ignored.
 */
package media.compose

import logging.Logger2
import task.Task
import music.BaseMusicTask
import music.MusicTaskListener
import java.util.LinkedList

class MediaTaskGroup(functions: List<BaseMusicTask>, listener: MusicTaskListener?) : Task() {
    private val functions: LinkedList<FunctionItem> = LinkedList()
    private var listener: MusicTaskListener? = null
    private val logTag: String = "SSZMediaManager"

    init {
        this.listener = listener
        for (function in functions) {
            this.functions.add(FunctionItem(function))
        }
    }

    /**
     * With no functions it goes straight to state 3 and reports completion, so averageProgress is
     * never reached with zero items. Otherwise state 1 is set before any item starts.
     */
    override fun execute() {
        if (getState() != 0) {
            return
        }
        if (functions.isEmpty()) {
            setState(3)
            dispatch {
                Logger2.log(logTag, "notifyCompleted - start")
                listener?.onComplete()
            }
            return
        }
        setState(1)
        for (item in functions) {
            item.start()
        }
    }

    override fun release() {
        listener = null
    }

    fun cancelAll() {
        for (item in functions) {
            item.cancel()
        }
    }

    fun averageProgress(): Float {
        var progress = 0f
        for (item in functions) {
            progress += item.getProgress()
        }
        return progress / functions.size
    }

    fun allCompleted(): Boolean {
        for (item in functions) {
            if (!item.isCompleted()) {
                return false
            }
        }
        return true
    }

    private inner class FunctionItem internal constructor(private val function: BaseMusicTask) : MusicTaskListener {
        @Volatile
        private var progress: Float = 0f

        @Volatile
        private var state : Int = 0 // 0: not started, 1: started, 3: completed

        fun cancel() {
            if (state != 3) { // not completed
                function.cancel()
                function.removeListener(this)
            }
        }

        fun start() {
            if (state == 0) {
                state = 1
                progress = 0f
                function.start(this)
            }
        }

        /**
         * A resultCode of 0 marks this item done at progress 1, and any other code fails the whole
         * group.
         */
        override fun onComplete(resultCode: Int) {
            if (resultCode == 0) {
                state = 3
                progress = 1.0F
                this@MediaTaskGroup.updateProgress()
            } else {
                this@MediaTaskGroup.onError(resultCode)
            }
            function.removeListener(this)
        }

        override fun onProgressUpdate(progress: Float) {
            // Ignores progress that goes backwards and any update outside the started state, so
            // reported progress only rises.
            if (this.progress > progress || state != 1) {
                return
            }
            this.progress = progress
            this@MediaTaskGroup.updateProgress()
        }

        fun getProgress() = progress

        fun isCompleted() = state == 3
    }

    /**
     * Only the first error while running is reported. State 3 then makes later callbacks return
     * early, and unfinished items are cancelled.
     */
    @Synchronized
    fun onError(errorCode: Int) {
        if (getState() != 1) {
            return
        }
        dispatch {
            Logger2.log(logTag, "notifyCompleted errCode = $errorCode")
            listener?.onComplete(errorCode)
        }
        setState(3)
        cancelAll()
    }

    @Synchronized
    fun updateProgress() {
        if (getState() != 1) {
            return
        }
        // Example: with three tasks at 1.0, 0.5 and 0, the average is 0.5, so only a progress
        // update is sent. Completion needs the threshold to be reached and every item to be in
        // state 3.
        val progress = averageProgress()
        // completed when all function completed
        if (!(progress >= completeThreshold()) || !allCompleted()) {
            dispatch {
                listener?.onProgressUpdate(progress)
            }
            return
        }
        dispatch {
            Logger2.log(logTag, "notifyCompleted")
            listener?.onComplete()
        }
        setState(3)
    }

    protected fun completeThreshold(): Float {
        return 1f
    }
}
