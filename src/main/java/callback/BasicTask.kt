/*
 * Open TaskWrapper subtype with no members of its own; subclasses must override getTask, since the
 * inherited one throws.
 */
package callback

open class BasicTask(name: String) : TaskWrapper(name)
