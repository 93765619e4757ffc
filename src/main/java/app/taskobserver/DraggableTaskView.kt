/*
 * Shows one task as a card the user can drag vertically inside its parent, and a short tap removes
 * that task from AutoAcceptService. A touch runs down, move, up: down saves the start positions,
 * time and parent height that move and up then read. setSlcTaskInfo swaps in a countdown LiveData
 * whose observer writes the remaining time to the binding, and attach and detach add and remove
 * that observer.
 */
package app.taskobserver

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import slc.AutoAcceptService
import app.driver.autoaccept.CountdownFormatter
import app.driver.status.LocaleManager
import app.driver.taskstate.TaskStateSource
import app.driver.taskstate.TaskStateSource.TaskState
import app.driver.taskstate.TaskStateSource.TaskState.Countdown
import app.ui.binding.SlcTaskBinding
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.slc.model.SlcTask

class DraggableTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: SlcTaskBinding
    /**
     * Kept as one instance so the same observer can be removed on detach or when the task changes.
     */
    private val taskObserver: Observer<TaskState> = Observer { onCountdownUpdate(this, it) }
    private var task: SlcTask? = null
    private var taskLiveData: LiveData<TaskState>? = null
    private var startViewY = 0f
    private var rawTouchY = 0f
    private var downTime = 0L
    /**
     * Cached on ACTION_DOWN; stays 0 if the parent is not a ViewGroup.
     */
    private var parentHeight = 0
    private var statusBarHeight = 0

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        binding = SlcTaskBinding.inflate(LayoutInflater.from(context), this, true)
        statusBarHeight = StatusBarHelper.getStatusBarHeight(getContext())
        isClickable = true
    }

    /**
     * A press shorter than 150 ms since the last down counts as a tap, even if the finger moved.
     */
    fun isClickTap(): Boolean {
        val pressDuration = System.currentTimeMillis() - downTime
        return pressDuration < MODIFY_DURATION_THRESHOLD
    }

    private fun unregisterTask() {
        task?.let { AutoAcceptService.getInstance().removeTask(it) }
    }

    private fun onDragStart(event: MotionEvent) {
        startViewY = y
        rawTouchY = event.rawY
        downTime = System.currentTimeMillis()
    }

    private fun cacheParentHeight() {
        val parent = parent as? ViewGroup ?: return
        parentHeight = parent.height
    }

    private fun onDragMove(event: MotionEvent) {
        // A start y of 300 with the finger moving from raw y 800 to 650 gives a new y of 150.
        var newY = startViewY + event.rawY - rawTouchY

        val topLimit = statusBarHeight.toFloat()
        val bottomLimit = (parentHeight - height).toFloat()

        // Clamp below the status bar first, then keep the view inside the parent
        if (newY < topLimit) {
            newY = topLimit
        }
        // A parent 1000 tall and a view 200 tall give a bottom limit of 800; if the bottom limit
        // falls below the top limit, the bottom limit wins.
        y = if (newY > bottomLimit) bottomLimit else newY
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        taskLiveData?.observeForever(taskObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        taskLiveData?.removeObserver(taskObserver)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onDragStart(event)
                cacheParentHeight()
            }

            MotionEvent.ACTION_MOVE -> {
                onDragMove(event)
            }

            MotionEvent.ACTION_UP -> {
                if (isClickTap()) {
                    unregisterTask()
                }
            }
        }
        // Consuming every event keeps move and up events arriving after down.
        return true
    }

    fun setSlcTaskInfo(task: SlcTask) {
        this.task = task
        // Without an id or an expire time, any earlier countdown stays observed.
        val taskId = task.slcTaskId ?: return
        task.expireTime?.let { expireTime ->
            taskLiveData?.removeObserver(taskObserver)
            taskLiveData = TaskStateSource.observeCountdown(task.triggerType, taskId, expireTime)
            taskLiveData?.observeForever(taskObserver)
        }
    }

    companion object {
        private const val MODIFY_DURATION_THRESHOLD = 150L
        private fun onCountdownUpdate(view: DraggableTaskView, taskState: TaskState) {
            if (taskState !is Countdown) return

            val remainingTime = taskState.remainingMillis()
            view.binding.countdown.text = CountdownFormatter.formatTime(remainingTime)

            // LocaleManager is told only on an update whose remaining time is exactly 0.
            if (remainingTime != 0L) return

            LocaleManager.onCountdownFinished()
        }
    }
}
