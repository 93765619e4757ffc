package monitor

import com.dalveren.luban.common.model.MonitorEventType

/** An APM monitor module, reporting events of one kind. */
abstract class MonitorModuleBase(val eventType: MonitorEventType)
