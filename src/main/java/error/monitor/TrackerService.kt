package error.monitor

import analytics.event.EventFactory
import com.dalveren.apm.base.gson.toJsonObj
import dispatchers.AppDispatchers
import error.monitor.data.MonitorRecord
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Sends monitor records as performance events: the module is the event's type, the scene its data
 * type and the detail its data.
 */
object TrackerService {

    fun report(record: MonitorRecord) {
        GlobalScope.launch(AppDispatchers.io()) {
            EventFactory.createTypedEvent(record.module, record.bizScene.orEmpty(), record.detail.toJsonObj(), null).await()
        }
    }
}
