package com.dalveren.foody.push.core

/**
 * Sends location reports, given as JSON, from the push daemon's process.
 */
interface ILocationReporter {
    fun reportLocation(locationJson: String, callback: ILocationReportCallback)

    fun reportHistoryLocation(locationJson: String, callback: ILocationReportCallback)
}
