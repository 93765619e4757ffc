/*
 * Receives QUIC metrics as a string from a Cronet listener callback and reports them to the
 * tracker. When the report task config is off, the metrics are dropped. Otherwise the string is
 * parsed as JSON on the caller's thread. The parsed data is then tracked and logged in a
 * GlobalScope coroutine on the IO dispatcher, so the callback returns without waiting for the
 * report.
 */
package network.report

import app.tracker.TrackerUtils
import com.dalveren.cronet.service.CronetQuicMetricsListener
import config.ReportTaskConfig
import dispatchers.AppDispatchers
import logging.Logger2 as Logger
import json.JsonConverter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QuicMetricsReporter : CronetQuicMetricsListener {

    companion object {
        private const val TAG = "QuicMetricsReportListener"

        private const val TRACE_CATEGORY = "foody_driver_network"
        private const val TRACE_ACTION = "quic_connection"
        private const val TRACE_EVENT = "net_request"
    }

    override fun handleQuicMetrics(metrics: String) {
        if (!ReportTaskConfig.isEnabled()) {
            Logger.log(TAG) { "report() >>> task disabled, ignore" }
            return
        }

        // Input that JsonConverter cannot parse returns null here and is dropped silently, without
        // a log line.
        val data = JsonConverter.parse(metrics) ?: return

        // GlobalScope ties the coroutine to no owner, so a report already launched still runs
        // after the listener is no longer used.
        GlobalScope.launch(AppDispatchers.ioDispatcher) {
            TrackerUtils.track(
                pageType = TRACE_CATEGORY,
                targetType = TRACE_ACTION,
                operation = TRACE_EVENT,
                data = data
            )

            Logger.log(TAG) { "report() >>> data: $data" }
        }
    }

}
