/*
 * Declares two logging calls, detailed and plain, each taking a BaseContext, tag, message and
 * extra arguments.
 */
package logging2

import context.BaseContext

interface Logger2 {
    fun logDetailed(context: BaseContext, tag: String, message: String, vararg args: Any)
    fun log(context: BaseContext, tag: String, message: String, vararg args: Any)
}
