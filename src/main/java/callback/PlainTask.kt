/*
 * Open TaskWrapper subtype with no members; getTask must be overridden.
 */
package callback

open class PlainTask(name: String) : TaskWrapper(name)
