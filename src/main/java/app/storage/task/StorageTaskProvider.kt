/*
 * Builds the storage task's property, using a default storage config when none is given, and
 * creates tasks that share that property.
 */
package app.storage.task

import config.RemoteConfig
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty

class StorageTaskProvider(toggleOn: Boolean, config: RemoteConfig.StorageConfig?) : TaskFactory {
    override val property = TaskProperty(
        "STORAGE",
        1,
        config ?: RemoteConfig.StorageConfig(),
        toggleOn,
        false,
        listTypes = listOf("IO")
    )

    override fun create(): Task = StorageTask(property)
}
