/*
 * Wraps an IdleTask whose runnable is this object and whose maxIdleOvertime is the constructor's
 * idleOvertime, and routes its events to the inherited lifecycle hooks.
 */
package callback

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.IdleTask

abstract class IdleTaskWrapper(name: String, val idleOvertime: Long) : TaskWrapper(name), Runnable {
    /**
     * A blank name resolves to the subclass's simple class name.
     */
    val task2 = IdleTask(resolveName(name, this))
    init {
        task2.runnable = this
        task2.maxIdleOvertime = idleOvertime
        // callback is already set here because TaskWrapper's initializers run before this init
        // block.
        task2.addCallback(callback)
    }

    override fun getTask(): AbsInitTask {
        return task2
    }

}
