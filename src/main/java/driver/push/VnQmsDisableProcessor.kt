/*
 * Parses the push's custom_data into a Gson JsonObject and passes it to
 * ChatSession.handleQmsRestriction, while a missing payload or null parse result is logged and
 * dropped. VnQmsEnableProcessor runs the same steps, so only the payload can tell
 * handleQmsRestriction whether restriction is being turned on or off.
 */
package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.protocol.action.Notification
import com.dalveren.foody.driver.react.module.ChatSession
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import logging.Logger2

class VnQmsDisableProcessor : PushProcessor {

    companion object {
        private const val TAG = "VNQMSDisableProcessor"
    }

    override fun onProcess(notification: Notification) {
        val msg = notification.custom_data
        // Only parse when the push carries custom data
        val quota = if (msg != null) {
            JsonUtils.fromJson(Gsons.getGson(), msg, object : TypeToken<JsonObject>() {}.type) as JsonObject?
        } else {
            null
        }
        if (quota == null) {
            Logger2.error(TAG) { "onProcess() >>> parse quota failed." }
            return
        }
        ChatSession.handleQmsRestriction(quota)
    }

    override fun getDescription(): String = "QMS Restriction Disabled"
}
