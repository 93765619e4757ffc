package app.task

/**
 * Makes the task of one APM monitor, with the property it runs by. Providers implement either
 * createTask or create (both names are in use); each defaults to the other.
 */
interface TaskFactory {
    val property: TaskProperty

    fun createTask(): Task = create()

    fun create(): Task = createTask()
}
