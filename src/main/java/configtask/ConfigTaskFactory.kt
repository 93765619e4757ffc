package configtask

import app.task.BaseTask
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty
import com.dalveren.luban.base.logger.LLog
import config.RemoteConfig

/**
 * Makes the HTTP records task: while it runs (TaskManager lists "HTTP"), the network module's
 * OkHttp calls are recorded, sampled per mille by [strategy].
 */
class ConfigTaskFactory(toggleOn: Boolean, strategy: RemoteConfig.NetworkTaskStrategy?) : TaskFactory {
    override val property = TaskProperty(
        taskName = "HTTP",
        taskVersionCode = 1,
        inlineConfig = strategy ?: RemoteConfig.NetworkTaskStrategy(),
        toggleOn = toggleOn,
        sampleEnabled = true,
    )

    override fun createTask(): Task = NetworkRecordTask(property)
}

/** A network records task: running is what turns its recording on. */
internal class NetworkRecordTask(property: TaskProperty) : BaseTask(property) {
    override suspend fun run() {
        LLog.info("NETWORK_Task", "${property.taskName} recording on, config ${property.config}")
    }
}
