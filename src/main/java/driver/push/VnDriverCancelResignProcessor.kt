/*
 * Reports the cancel-resign push to React Native as a driverWorkStatusChange event whose JSON body
 * holds status 0; nothing from the notification is read.
 */
package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import json.JsonConverter
import json.JsonHelper
import logging.Logger2
import service.ServiceLocator

class VnDriverCancelResignProcessor : PushProcessor {
  companion object {
    private const val TAG = "VNDriverChangeToCancelResignProcessor"
  }

  override fun onProcess(notification: Notification) {
    Logger2.info(TAG) { "on receive coreserver push. driver status has been changed to cancel resign." }
    // Work status 0: resignation cancelled
    val pushBody = JsonConverter.toJson(JsonHelper.put(JsonObject(), "status", 0))
    // The active and suspend processors emit this same event name with status 1 and 2, so
    // listeners tell them apart only by status.
    ServiceLocator.get(IReactService::class.java)
        ?.emitEventToRN("driverWorkStatusChange", pushBody)
  }

  override fun getDescription(): String {
    return "VN Driver App Resignation Request Cancelled"
  }
}
