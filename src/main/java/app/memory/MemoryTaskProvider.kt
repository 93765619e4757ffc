/*
 * Describes the memory sampling task with fixed name and version, and creates a MemoryUsageTask
 * for it. A null timer config falls back to a default TimerConfig.
 */
package app.memory

import hf0.RemoteConfig.TimerConfig
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MemoryTaskProvider(toggleOn: Boolean, config: TimerConfig?) : TaskFactory {
    override fun createTask(): Task {
        return MemoryUsageTask(property)
    }

    /**
     * Built once when the provider is constructed, so every task from createTask gets this same
     * property.
     */
    override val property: TaskProperty =
        TaskProperty(
            taskName = "MEMORY",
            taskVersionCode = 1,
            inlineConfig = config ?: TimerConfig(),
            toggleOn = toggleOn,
            hasMethodSwitch = false,
        )

}
