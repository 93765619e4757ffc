/*
 * Forwards core task events to a LifecycleCallback and drops the task argument: start and error
 * pass straight through, running calls onComplete, and finished calls onCancel.
 */
package callback

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.TaskCallback

class TaskCallbackAdapter(val mCallbackWrapper: LifecycleCallback) : TaskCallback {
    override fun onStart(task: AbsInitTask) {
        mCallbackWrapper.onStart()
    }

    override fun onError(task: AbsInitTask, exception: Exception) {
        mCallbackWrapper.onError(exception)
    }

    override fun onRunning(task: AbsInitTask) {
        mCallbackWrapper.onComplete()
    }

    override fun onFinished(task: AbsInitTask) {
        mCallbackWrapper.onCancel()
    }
}
