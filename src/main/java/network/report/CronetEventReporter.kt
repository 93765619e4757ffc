package network.report

import app.tracker.TrackerUtils
import com.dalveren.cronet.service.CronetEventListener
import json.JsonConverter
import logging.Logger2

/** Tracks each event of the Cronet engine as a network event, with its data. */
class CronetEventReporter : CronetEventListener {

    override fun onCronetEvent(event: String, data: String) {
        TrackerUtils.track("foody_driver_network", targetType = event, operation = "net_request", data = JsonConverter.parse(data))
        Logger2.debug("CronetEventReporter") { "report() >>> $event: $data" }
    }
}
