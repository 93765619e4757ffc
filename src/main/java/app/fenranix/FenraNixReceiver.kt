/*
 * Decodes push messages that arrive as Base64 intent extras. A "content" extra is counted through
 * NotificationStatsHelper together with its optional detail and flags. An "fcm" extra is parsed as
 * a JSON string map and delivered to every message listener of the IOfflinePushManager found
 * through ServiceLocator. One intent may carry both extras, and each is handled independently in
 * that order.
 */
package app.fenranix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.fcm.IOfflinePushManager
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import logging.Logger2 as Logger
import notification.NotificationStatsHelper
import service.ServiceLocator

object FenraNixReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.i("FenraNix#Receiver") { "receive push message from adb" }
        intent ?: return
        // receive the plain content
        intent.getStringExtra("content")?.let { encodeContent ->
            val content = String(Base64.decode(encodeContent, Base64.DEFAULT))

            val detailData = intent.getStringExtra("detail")?.let { encodedDetail ->
                String(Base64.decode(encodedDetail, Base64.DEFAULT))
            }
            // Each flag is true only when its extra is exactly "1"; any other value or a missing
            // extra means false.
            val opened = intent.getStringExtra("convert") == "1"
            val fromOffline = intent.getStringExtra("offline") == "1"
            NotificationStatsHelper.count(content, opened, fromOffline, detailData)
        }

        // receive fcm push
        intent.getStringExtra("fcm")?.let { encodeFcm ->
            val fcm = String(Base64.decode(encodeFcm, Base64.DEFAULT))
            Logger.i("FenraNix#Receiver") { "receive fcm message from adb $fcm" }
            // Exceptions from JSON parsing or from a listener are logged as a warning instead of
            // propagating. The content extra has already been handled by then.
            try {
                val map = JsonUtils.fromJson<Map<String, String>>(
                    Gsons.gson,
                    fcm,
                    object : TypeToken<Map<String, String>>() {}.type
                )
                if (map != null) {
                    (ServiceLocator.select(IOfflinePushManager::class.java)
                        ?.messageListenerList)?.forEach {
                        it.onMessage(map)
                    }
                }
            } catch (e: Exception) {
                Logger.w("FenraNix#Receiver") { e.message.toString() }
            }
        }
    }
}
