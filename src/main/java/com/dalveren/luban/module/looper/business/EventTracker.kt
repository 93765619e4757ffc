/*
 * Reports the stages of a looper message-queue dump as monitoring events. Each report method tags
 * the event with a Phase and passes it to reportEvent. reportEvent finds a CustomModuleApi,
 * creates the event and sends it. The parameters are added in a fixed order: the phase's eventId
 * first, then the numbers, then the phase name, and for some phases a boolean written as a string.
 * Errors are caught and logged rather than passed to callers.
 */
package com.dalveren.luban.module.looper.business

import android.os.SystemClock
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import app.foreground.AppContextHolder as AppContext
import event.ApmEvent
import service.ServiceLocator
import app.service.ServiceRegistry

internal object EventTracker {

  /**
   * anrOccurTime must come from the SystemClock.uptimeMillis clock for the elapsed value to make
   * sense.
   */
  internal fun reportRequestDumpMessage(anrOccurTime: Long) {
    try {
      // Time passed since anrOccurTime. For example, an uptime of 5000 with anrOccurTime 4200
      // gives 800.
      val anrMsgExeTime = SystemClock.uptimeMillis() - anrOccurTime

      reportEvent {
        with(Phase.REQUEST_DUMP_MESSAGE) {
          addInt(eventId)
          // The elapsed time is added before the raw occur time, so anyone reading the event must
          // expect that order.
          addLong(anrMsgExeTime)
          addLong(anrOccurTime)
          addString(eventName)
        }
      }
    } catch (e: Throwable) {
      LLog.warn("EventTracker", "anrRequestDumpMessage, msg: ${e.message}")
    }
  }

  internal fun reportCollectAllMessage(
    queueSize: Long,
    lastExpiredStartTime: Long,
    lastExpiredWallTime: Long,
    startTime: Long,
    endTime: Long
  ) {
    try {
      reportEvent {
        with(Phase.COLLECT_ALL_MESSAGE) {
          addInt(eventId)
          addLong(queueSize)
          addLong(lastExpiredStartTime)
          addLong(lastExpiredWallTime)
          addLong(startTime)
          addLong(endTime)
          addString(eventName)
        }
      }
    } catch (e: Throwable) {
      LLog.warn("EventTracker", "collectAllMessage, msg: ${e.message}")
    }

  }

  internal fun reportCollectMessageFinished(
    emptyQueue: Boolean,
    collectSize: Int,
    startTime: Long,
    endTime: Long
  ) {
    try {
      reportEvent {
        with(Phase.COLLECT_MESSAGE_FINISHED) {
          addInt(eventId)
          addInt(collectSize)
          addLong(startTime)
          addLong(endTime)
          addString(eventName)
          // The boolean is sent as "true" or "false" after the name, because the parameter list
          // has no boolean type.
          addString(emptyQueue.toString())
        }
      }
    } catch (e: Throwable) {
      LLog.warn("EventTracker", "collectMessageFinished, msg: ${e.message}")
    }
  }

  internal fun reportDumpTraceEnd(
    startTime: Long,
    endTime: Long,
    msgId: Long,
    emptyTrace: Boolean
  ) {
    try {
      reportEvent {
        with(Phase.DUMP_TRACE_END) {
          addInt(eventId)
          addLong(startTime)
          addLong(endTime)
          addLong(msgId)
          addString(eventName)
          // As with the collect-finished phase, the empty-trace flag comes last as a string.
          addString(emptyTrace.toString())
        }
      }
    } catch (e: Throwable) {
      LLog.warn("EventTracker", "dumpTraceStart, msg: ${e.message}")
    }
  }

  internal fun reportDumpTraceStart(
    startTime: Long,
    msgId: Long
  ) {
    try {
      reportEvent {
        with(Phase.DUMP_TRACE_START) {
          addInt(eventId)
          addLong(startTime)
          addLong(msgId)
          addString(eventName)
        }
      }
    } catch (e: Throwable) {
      LLog.warn("EventTracker", "dumpTraceStart, msg: ${e.message}")
    }
  }

  /**
   * Runs addParams on a new event and sends it. The lookup falls through in order:
   * ServiceRegistry, then the ServiceLocator provider. Any failure along the way ends up in the
   * outer catch or a warning, not in the caller.
   */
  internal fun reportEvent(addParams: ApmEvent.() -> Unit) {
    try {
      // Falls back to the registered provider when no instance is available yet;
      // in debug builds a missing provider is treated as an init error.
      val customModuleApi: CustomModuleApi? = try {
        ServiceRegistry.get(CustomModuleApi::class.java)
      } catch (e: Throwable) {
        null
      } ?: if (AppContext.isDebugEnv) {
        ServiceLocator.providers()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
          ?: throw RuntimeException(
            "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
          )
      } else {
        try {
          // Outside debug builds, a provider failure becomes null, so the send is skipped and a
          // warning is logged.
          ServiceLocator.providers()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
        } catch (e: Throwable) {
          null
        }
      }
      val event: ApmEvent? = customModuleApi?.newEvent(9057)
      if (event != null) {
        event.addParams()
        event.send()
      } else {
        LLog.warn("EventTracker", "Fail to Create CrashEvent(9057).")
      }
    } catch (e: Throwable) {
      LLog.error("EventTracker", e)
    }
  }

  /**
   * eventId is the first parameter of every event, and eventName is the text label added after the
   * numeric fields.
   */
  internal enum class Phase(
    val eventId: Int,
    val eventName: String
  ) {
    TASK_START(0, "task_start"),
    REQUEST_DUMP_MESSAGE(1, "request_dump_message"),
    DUMP_TRACE_START(2, "dump_trace_start"),
    DUMP_TRACE_END(3, "dump_trace_end"),
    COLLECT_ALL_MESSAGE(4, "collect_all_message"),
    COLLECT_MESSAGE_FINISHED(5, "collect_message_finished")
  }
}
