package extra

import callback.NamedPlainTask

/** Start tasks that a build adds to the built-in ones; this build adds none. */
object ExtraTaskProvider {
    fun getTasks(): List<NamedPlainTask>? = null
}
