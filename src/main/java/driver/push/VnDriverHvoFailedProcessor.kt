package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import json.JsonConverter
import logging.Logger2
import service.ServiceLocator

class VnDriverHvoFailedProcessor : PushProcessor {

    companion object {
        private const val TAG = "VNDriverHVOFailedProcessor"
    }

    override fun onProcess(notification: Notification) {
        val msg = "driver hvo failed"
        Logger2.info(TAG) { "handleParsedPushMessage() >>> $msg" }

        // Emits vnDriverHVOFailed with a newly constructed JsonObject payload, and nothing from the
        // notification is forwarded. Skipped when no IReactService is registered.
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(
            "vnDriverHVOFailed",
            JsonConverter.toJson(JsonObject())
        )
    }

    override fun getDescription(): String = "HVO Face Verification Failed"
}
