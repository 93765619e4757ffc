/*
 * Base for task wrappers: no-op lifecycle hooks for subclasses to override, plus an adapter that
 * subclasses register on their core task so its events reach those hooks.
 */
package callback

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.InitTask

open class TaskWrapper(name: String) : LifecycleCallback {
    /**
     * Holds this object before subclass construction finishes; events reach overridden hooks only
     * after a subclass registers it.
     */
    val callback = TaskCallbackAdapter(this)
    val taskName = name
    private val task: AbsInitTask = InitTask(name)

    open fun getTask(): AbsInitTask {
        // Throws unless a subclass overrides it.
        throw NullPointerException()
    }

    override fun onError(exception: Exception) {}

    override fun onStart() {}

    override fun onComplete() {}

    override fun onCancel() {}


}
