/*
 * Declares the "IO" task factory at version 1 with no method switch; a missing remote IoConfig
 * falls back to a default one, and createTask wraps the property in an IOTask.
 */
package app.io

import config.RemoteConfig
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty
import com.dalveren.luban.module.io.business.IOTask

class IoPortalTask(toggleOn: Boolean, config: RemoteConfig.IoConfig?) : TaskFactory {

    override val property = TaskProperty(
        taskName = "IO",
        taskVersionCode = 1,
        inlineConfig = config ?: RemoteConfig.IoConfig(),
        toggleOn = toggleOn,
        hasMethodSwitch = false
    )

    override fun createTask(): Task {
        return IOTask(property)
    }
}
