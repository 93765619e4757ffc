/*
 * Base for launch monitoring modules, bound to the LAUNCH2 event type.
 */
package launch2.module

import com.dalveren.luban.common.model.MonitorEventType
import monitor.MonitorModuleBase

abstract class Launch2ModuleBase : MonitorModuleBase(MonitorEventType.LAUNCH2)
