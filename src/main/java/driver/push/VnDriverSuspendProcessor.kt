/*
 * Reports the suspend push to React Native as a driverWorkStatusChange event carrying a JSON
 * object with status 2; nothing from the notification is read.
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

class VnDriverSuspendProcessor : PushProcessor {

  companion object {
    private const val TAG = "VNDriverChangeToSuspendProcessor"
  }

  override fun onProcess(notification: Notification) {
    Logger2.info(TAG) { "on receive coreserver push. driver status has been changed to suspend." }
    // Work status 2: suspended
    val pushBody = JsonConverter.toJson(JsonHelper.put(JsonObject(), "status", 2))
    // Skipped when no IReactService is registered; the cancel-resign and active processors send
    // this same event with status 0 and 1.
    ServiceLocator.get(IReactService::class.java)
        ?.emitEventToRN("driverWorkStatusChange", pushBody)
  }

  override fun getDescription(): String {
    return "VN Driver App Suspended"
  }
}
