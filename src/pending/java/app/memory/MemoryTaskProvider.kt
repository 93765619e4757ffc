package app.memory

import hf0.RemoteConfig.TimerConfig
import jj0.Task
import jj0.TaskFactory
import jj0.TaskProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MemoryTaskProvider(toggleOn: Boolean, config: TimerConfig?) : TaskFactory {
    override fun createTask(): Task {
        return MemoryUsageTask(property)
    }

    /**
     * Built once per provider and shared by every task it creates. A null config falls back to
     * TimerConfig defaults.
     */
    override val property: TaskProperty =
        TaskProperty(
            moduleName = "MEMORY",
            eventCode = 1,
            config = config ?: TimerConfig(),
            toggleOn = toggleOn,
            runOnDemand = false,
        )

}
