package app.tracker

import com.dalveren.foody.driver.tracker.nonbizapitracker.consts.BizName
import error.monitor.TrackerService
import error.monitor.data.MonitorDetail
import error.monitor.data.MonitorRecord
import logging.Logger2

/**
 * Biz Name 追踪工具类
 */
object BizNameTracker {

    /**
     * 追踪 Biz Name
     *
     * @param code 状态码
     * @param message 附带的消息
     */
    fun BizName.track(
        code: String,
        message: String?
    ) {
        // Logs the id, bizName, code and message before the record is reported.
        Logger2.info("BizNameExt") {
            "track() >>> actionType: ${this
                .id} ${this
                .bizName} code: $code message: ${message}"
        }
        val module = this.id
        // A null bizName becomes an empty action, so the record is still reported.
        val action = this.bizName ?: ""
        // The action goes first, then the code. The third field is always null here.
        val pageId = MonitorDetail(action, code, null, message)
        TrackerService.report(
            MonitorRecord(
                module = module,
                detail = pageId
            )
        )
    }

    /** Reports [bizName] with its [code] and [message] to the monitor. */
    @JvmName("trackBizName")
    fun track(bizName: BizName, code: String, message: String?) = bizName.track(code, message)
}
