package idgenerator

/** Ids of the tasks the chat queues (random, 32 hex digits). */
object IdGenerator {
    fun generateId(): String = app.datetime.IdGenerator.generate()
}
