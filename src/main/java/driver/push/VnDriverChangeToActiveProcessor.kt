/*
 * Reports the active-status push to React Native as a driverWorkStatusChange event carrying a JSON
 * object with status 1; nothing from the notification is read.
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

class VnDriverChangeToActiveProcessor : PushProcessor {

  companion object {
    private const val TAG = "VNDriverChangeToActiveProcessor"
  }

  override fun onProcess(notification: Notification) {
    Logger2.info(TAG) { "on receive coreserver push. driver status has been changed to active." }
    // Work status 1: active
    val pushBody = JsonConverter.toJson(JsonHelper.put(JsonObject(), "status", 1))
    // Skipped when no IReactService is registered; the cancel-resign and suspend processors send
    // this same event with status 0 and 2.
    ServiceLocator.get(IReactService::class.java)
        ?.emitEventToRN("driverWorkStatusChange", pushBody)
  }

  override fun getDescription(): String {
    return "VN Driver App Active Work Status"
  }
}
