package looper

import app.task.BaseTask
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty

/** Makes the looper monitor's task, on when both its toggle and the remote settings let it run. */
class LooperTaskFactory(looperMonitorOn: Boolean, taskEnabled: Boolean) : TaskFactory {
    override val property = TaskProperty(
        taskName = "LOOPER",
        taskVersionCode = 1,
        inlineConfig = null,
        toggleOn = looperMonitorOn && taskEnabled,
    )

    override fun createTask(): Task = LooperTask(property)

    private class LooperTask(property: TaskProperty) : BaseTask(property) {
        override suspend fun run() {
            LooperDumper.start()
        }
    }
}
