package app.task

/** Makes the task of one APM monitor, with the property it runs by. */
interface TaskFactory {
    val property: TaskProperty

    fun createTask(): Task
}
