/*
 * Parses the push's custom_data as a Gson JsonObject and hands it to ChatSession.updateDriveQuota.
 * A missing payload or a null parse result is logged as an error and ends processing, so
 * ChatSession is never given null.
 */
package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.protocol.action.Notification
import com.dalveren.foody.driver.react.module.ChatSession
import com.google.gson.reflect.TypeToken
import json.JsonConverter
import json.JsonUtils
import logging.Logger2

class VnDriveQuotaUpdatedProcessor : PushProcessor {

  companion object {
    private const val TAG = "VNDriveQuotaUpdatedProcessor"
  }

  override fun onProcess(notification: Notification) {
    val msg = notification.custom_data
    // Only parse when the push carries custom data
    val quota = if (msg != null) {
      // The cast to a nullable type lets a null from JsonUtils reach the check below instead of
      // throwing here.
      JsonUtils.fromJson(Gsons.getGson(), msg, object : TypeToken<JsonObject>() {}.type) as JsonObject?
    } else {
      null
    }
    if (quota == null) {
      Logger2.error(TAG) { "onProcess() >>> parse quota failed." }
      return
    }

    Logger2.debug(TAG) { "handleParsedPushMessage() >>> quota: ${JsonConverter.toJson(quota)}" }
    ChatSession.updateDriveQuota(quota)
  }

  override fun getDescription(): String {
    return "VN Driver App Turn Off DN In App"
  }
}
