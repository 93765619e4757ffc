/*
 * Sends a location payload to the push service over IPC and suspends until the service's callback
 * answers, turning that answer into an IPCLocationResult. The service is looked up once through
 * ServiceLocator and reused. reportLocation first checks the service's IPC availability, then
 * picks the history or real-time send, and bounds the wait with a ten-second timeout. Failures map
 * to fixed codes: -5 when the service is unavailable, and -99 when the send throws or no callback
 * arrives in time.
 */
package app.locationreport

import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.push.core.ILocationReportCallback
import com.dalveren.foody.push.service.IPushMessageService
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import service.ServiceLocator

object LocationReporterClient {

    private val pushServiceLazy by fastLazy {
        ServiceLocator.get(IPushMessageService::class.java)
    }

    private val pushService: IPushMessageService?
        get() {
            return pushServiceLazy
        }

    private val isPushAvailable: Boolean
        get() {
            return pushService?.isIPCAvailable() ?: false
        }

    suspend fun reportLocation(payload: String, isHistory: Boolean): IPCLocationResult {
        if (!isPushAvailable) {
            L.w("LocationIPCReporterClient") { "Push service not available" }
            // Returns before any send is attempted, so no timeout wait is spent when the service
            // is missing or reports IPC as unavailable.
            return IPCLocationResult(-5)
        }
        val tag = if (isHistory) "History" else "Real-time"
        return try {
            //会等待，如果等待结果未返回十秒会进入next
            withTimeout(10_000L) {
                suspendCancellableCoroutine { continuation ->
                    L.d("LocationIPCReporterClient") { "$tag start report" }
                    try {
                        if (isHistory) {
                            pushService?.sendHistoryLocation(
                                payload, object : ILocationReportCallback {
                                    override fun onResult(resultCode: Int, message: String?) {
                                        L.d("LocationIPCReporterClient") { "$tag location callback, result: $resultCode, message: $message" }
                                        // Skips the resume once the wait is no longer active, for
                                        // example after the ten-second timeout has cancelled it.
                                        if (continuation.isActive) {
                                            continuation.resume(IPCLocationResult(resultCode, message))
                                        }
                                    }
                                })
                        } else {
                            // If the service reference is null at this point, nothing is sent, so
                            // the wait ends only by timeout and yields -99.
                            pushService?.sendLocation(payload, object : ILocationReportCallback {
                                override fun onResult(resultCode: Int, message: String?) {
                                    L.d("LocationIPCReporterClient") { "$tag location callback, result: $resultCode, message: $message" }
                                    if (continuation.isActive) {
                                        continuation.resume(IPCLocationResult(resultCode, message))
                                    }
                                }
                            })
                        }
                    } catch (ex: Exception) {
                        L.e("LocationIPCReporterClient") { "$tag reportLocation failed() >>> ${ex.message}" }
                        if (continuation.isActive) {
                            // A synchronous throw from either send resolves the wait at once with
                            // -99 and the exception's message, rather than waiting out the
                            // timeout.
                            continuation.resume(IPCLocationResult(-99, ex.message))
                        }
                    }
                }
            }
        } catch (ex: TimeoutCancellationException) {
            L.e("LocationIPCReporterClient") { "$tag location report timeout" }
            // Uses the same code as a send exception but carries no message.
            IPCLocationResult(-99)
        }
    }
}
