/*
 * Builds MonitorRecord events for push arrivals, location, config, login, order acceptance, face
 * verification and file upload, and hands each one to TrackerService.report. Each track method
 * pairs a BizName id with a MonitorDetail whose errType is a fixed string. Some methods also pass
 * the BizName scene. The errCode comes from the caller, except for push arrivals, which always
 * send "0". Every method except trackLocationIpc logs through Logger2 before reporting.
 * trackLocationReport is the only method that keeps state: a counter that samples which of its
 * calls are reported.
 */
package error.monitor

import error.monitor.data.MonitorDetail
import error.monitor.data.MonitorRecord
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.tracker.nonbizapitracker.consts.BizName
import logging.Logger2

/**
 * app错误监控上报
 */
object ErrorMonitorReporter {
    /**
     * Tag used for every Logger2 line written by this object.
     */
    private const val TAG = "AppErrorMonitorReport"
    /**
     * Sampling divisor for trackLocationReport, so one call in every 50 produces a record.
     */
    private const val GET_LOCATION_REPORT_ERROR_RATIO = 50

    // Counts location report errors; only every GET_LOCATION_REPORT_ERROR_RATIO-th one is reported
    private var trackCount = 0

    /**
     * Push arrival events carry no error, so errCode is fixed at "0". Both the id and the scene
     * come from the same BizName entry.
     */
    fun trackWssOnlinePushEvent() {
        Logger2.i(TAG) { "trackWSSOnlinePushEvent() >>> " }
        TrackerService.report(
            MonitorRecord(
                BizName.WSS_PUSH_ONLINE_RECEIVED.id,
                bizScene = BizName.WSS_PUSH_ONLINE_RECEIVED.scene,
                detail = MonitorDetail(
                    errType = "WSS_PUSH_ONLINE_RECEIVED",
                    errCode = "0"
                )
            )
        )
    }

    fun trackWssOfflinePushEvent() {
        Logger2.i(TAG) { "trackWSSOfflinePushEvent()" }
        TrackerService.report(
            MonitorRecord(
                BizName.WSS_PUSH_OFFLINE_RECEIVED.id,
                bizScene = BizName.WSS_PUSH_OFFLINE_RECEIVED.scene,
                detail = MonitorDetail(
                    errType = "WSS_PUSH_OFFLINE_RECEIVED",
                    errCode = "0"
                )
            )
        )
    }

    /**
     * Unlike the arrival events, the caller's errCode is reported as given.
     */
    fun trackWssPushChannel(errCode: String) {
        Logger2.i(TAG) { "trackWSSPushChannel() >>> code: $errCode" }
        TrackerService.report(
            MonitorRecord(
                BizName.WSS_PUSH_CHANNEL.id,
                bizScene = BizName.WSS_PUSH_CHANNEL.scene,
                detail = MonitorDetail(errType = "WSS_PUSH_CHANNEL", errCode = errCode)
            )
        )
    }

    /**
     * This method and trackNotiSSOfflinePush write the same log text, "trackNotiSSPush()". Only
     * the BizName and errType in the record tell online and offline apart.
     */
    fun trackNotiSSOnlinePush() {
        Logger2.i(TAG) { "trackNotiSSPush()" }
        TrackerService.report(
            MonitorRecord(
                BizName.NOTISS_ONLINE_PUSH.id,
                bizScene = BizName.NOTISS_ONLINE_PUSH.scene,
                detail = MonitorDetail(
                    errType = "NOTISS_ONLINE_PUSH",
                    errCode = "0"
                )
            )
        )
    }

    fun trackNotiSSOfflinePush() {
        Logger2.i(TAG) { "trackNotiSSPush()" }
        TrackerService.report(
            MonitorRecord(
                BizName.NOTISS_OFFLINE_PUSH.id,
                bizScene = BizName.NOTISS_OFFLINE_PUSH.scene,
                detail = MonitorDetail(
                    errType = "NOTISS_OFFLINE_PUSH",
                    errCode = "0"
                )
            )
        )
    }

    /**
     * Reports with both id and scene, and is the only method here that writes no log line.
     */
    fun trackLocationIpc(errCode: String) {
        TrackerService.report(
            MonitorRecord(
                BizName.LOCATION_IPC.id,
                bizScene = BizName.LOCATION_IPC.scene,
                detail = MonitorDetail(
                    errType = "LOCATION_IPC",
                    errCode = errCode
                )
            )
        )
    }

    /**
     * The counter rises on every call, but only a call that brings it to a multiple of 50 logs and
     * reports. For example, calls 1 through 49 only increment the counter, call 50 reports its own
     * errCode, and the next report comes at call 100. The errCodes of the skipped calls are lost.
     */
    fun trackLocationReport(errCode: String) {
        trackCount += 1
        if (trackCount % GET_LOCATION_REPORT_ERROR_RATIO == 0) {
            Logger2.i(TAG) { "trackLocationReport() >>> code: $errCode" }
            // No bizScene is passed here, so the record keeps MonitorRecord's default for that
            // parameter, as do the later methods.
            TrackerService.report(
                MonitorRecord(
                    BizName.GET_LOCATION.id,
                    detail = MonitorDetail(
                        errType = "GET_LOCATION",
                        errCode = errCode
                    )
                )
            )
        }
    }

    /**
     * Reports the caller's errCode under GET_APP_CONFIG, with no sampling and no scene.
     */
    fun trackGetAppConfig(errCode: String) {
        Logger2.i(TAG) { "trackGetAppConfig() >>> code: $errCode" }
        TrackerService.report(
            MonitorRecord(
                BizName.GET_APP_CONFIG.id,
                detail = MonitorDetail(
                    errType = "GET_APP_CONFIG",
                    errCode = errCode
                )
            )
        )
    }

    /**
     * loginPending is read at report time. When it is true the record uses the TOB_LOGIN_MANUAL
     * id, otherwise it uses DRIVER_BIZ_TOB_LOGIN. In both cases errType stays
     * "DRIVER_BIZ_TOB_LOGIN".
     */
    fun trackLogin(errCode: String) {
        val isManuallyLogin = LoginServiceHelper.loginPending.get()
        Logger2.i(TAG) { "trackLogin() >>> code: $errCode, isManuallyLogin: $isManuallyLogin" }
        TrackerService.report(
            MonitorRecord(
                if (isManuallyLogin) BizName.TOB_LOGIN_MANUAL.id else BizName.DRIVER_BIZ_TOB_LOGIN.id,
                detail = MonitorDetail(
                    errType = "DRIVER_BIZ_TOB_LOGIN",
                    errCode = errCode
                )
            )
        )
    }

    fun trackAcceptOrder(errCode: String) {
        Logger2.i(TAG) { "trackAcceptOrder() >>> code: $errCode" }
        TrackerService.report(
            MonitorRecord(
                BizName.ACCEPT_ORDER.id,
                detail = MonitorDetail(
                    errType = "ACCEPT_ORDER",
                    errCode = errCode
                )
            )
        )
    }

    fun trackFaceVerification(errCode: String) {
        Logger2.i(TAG) { "trackFaceVerification() >>> code: $errCode" }
        TrackerService.report(
            MonitorRecord(
                BizName.FACE_VERIFICATION.id,
                detail = MonitorDetail(
                    errType = "FACE_VERIFICATION",
                    errCode = errCode
                )
            )
        )
    }

    /**
     * This is the only method that takes a message: errMsg is written to the log line and also
     * stored in the record as originError.
     */
    fun trackFileUpload(errCode: String, errMsg: String) {
        Logger2.i(TAG) { "trackFileUpload() >>> code: $errCode, msg: $errMsg" }
        TrackerService.report(
            MonitorRecord(
                BizName.UPLOAD_FILE.id,
                detail = MonitorDetail(
                    errType = "UPLOAD_FILE",
                    errCode = errCode,
                    originError = errMsg
                )
            )
        )
    }
}
