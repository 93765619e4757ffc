package reporttask

import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty
import config.RemoteConfig
import configtask.NetworkRecordTask

/**
 * Makes the OKTCP records task: while it runs (TaskManager lists "OKTCP"), the long connection's
 * requests and pushes are recorded, sampled in percent by [strategy].
 */
class ReportTaskFactory(toggleOn: Boolean, strategy: RemoteConfig.NetworkTaskStrategy?) : TaskFactory {
    override val property = TaskProperty(
        taskName = "OKTCP",
        taskVersionCode = 1,
        inlineConfig = strategy ?: RemoteConfig.NetworkTaskStrategy(100),
        toggleOn = toggleOn,
        sampleEnabled = true,
    )

    override fun createTask(): Task = NetworkRecordTask(property)
}
