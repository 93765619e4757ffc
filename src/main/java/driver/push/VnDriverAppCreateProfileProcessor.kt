package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import json.JsonConverter
import logging.Logger2
import service.ServiceLocator

class VnDriverAppCreateProfileProcessor : PushProcessor {
  companion object {
    private const val TAG = "VNDriverAppCreateProfile"
  }

  override fun onProcess(notification: Notification) {
    Logger2.info(TAG) { "handleParsedPushMessage() >>> consumedQuota: ${notification.custom_data}" }

    // The event carries a newly constructed JsonObject payload. The push's custom_data is only logged
    // here and never forwarded.
    ServiceLocator.get(IReactService::class.java)
        ?.emitEventToRN("vnDriverAppCreateProfile", JsonConverter.toJson(JsonObject()))
  }

  override fun getDescription(): String {
    return "VN Driver App Create Profile"
  }
}
