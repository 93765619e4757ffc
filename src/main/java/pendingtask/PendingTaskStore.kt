package pendingtask

import com.dalveren.foody.driver.slc.model.SlcTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The SLC tasks waiting for the driver, as the SLC service last listed them. */
object PendingTaskStore {
    private val tasks = MutableStateFlow<List<SlcTask>>(emptyList())

    fun pendingTasksFlow(): StateFlow<List<SlcTask>> = tasks

    fun update(pending: List<SlcTask>) {
        tasks.value = pending
    }
}
