/*
 * Same as NamedInitTask but under PlainTask: the InitTask runs this object's run method, and a
 * blank name becomes the class name.
 */
package callback

import com.dalveren.android.base.initmanager.core.InitTask

abstract class NamedPlainTask @JvmOverloads constructor(name: String = "") : PlainTask(name), Runnable {
    private val task = InitTask(resolveName(name, this))
    init {
        task.runnable = this
        task.addCallback(callback)
    }

    override fun getTask(): InitTask {
        return task
    }

}
