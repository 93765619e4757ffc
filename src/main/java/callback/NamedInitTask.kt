/*
 * Runnable wrapper around an InitTask that runs this object's run method; a blank or omitted name
 * becomes the subclass's simple class name.
 */
package callback

import com.dalveren.android.base.initmanager.core.InitTask

abstract class NamedInitTask @JvmOverloads constructor(name: String = "") : BasicTask(name), Runnable {
    private val task = InitTask(resolveName(name, this))
    init {
        task.runnable = this
        task.addCallback(callback)
    }

    override fun getTask(): InitTask {
        return task
    }

}
