package taskmodule

import app.task.TaskFactory

/** An APM module: set up once when the SDK starts, then its tasks (none unless it names them) are run. */
interface TaskModule {
    fun install()

    fun taskFactory(): TaskFactory? = null

    fun taskFactories(): List<TaskFactory> = listOfNotNull(taskFactory())
}
