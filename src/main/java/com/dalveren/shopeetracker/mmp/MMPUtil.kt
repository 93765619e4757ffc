package com.dalveren.shopeetracker.mmp

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.callbacks.ClipboardListener
import com.dalveren.shopeetracker.config.model.Config
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.HttpClientHelper
import logging.Logger2
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import tracker.tasks.ClipboardListenerTask

/**
 * Deferred deep link (DDL): on the first launch, once the tracker's config is known, the app's DDL
 * URL is asked which link brought this install, sending the device's ids and the text that the
 * landing page left on the clipboard; the answer goes to the app's DDL handler.
 */
object MMPUtil {

    private const val TAG = "MMPUtil"

    /** Null until a config is known; then handleDDL may ask. */
    @Volatile
    private var ddlConfig: Config? = null

    fun setDDLConfig(config: Config?) {
        ddlConfig = config
    }

    fun handleDDL() {
        if (ddlConfig == null || !ShopeeTracker.isInitialized()) return
        val ddl = ShopeeTracker.getInstance().ddlInterface ?: return
        ExecutorsManager.networkService.execute(ClipboardListenerTask(object : ClipboardListener() {
            override fun onClipboardText(text: String?) {
                requestDDL(ddl, text)
            }
        }))
    }

    private fun requestDDL(ddl: DDLInterface, clipboard: String?) {
        val tracker = ShopeeTracker.getInstance()
        val meta = tracker.trackingMeta
        val body = JSONObject()
            .put("app_id", meta.appId)
            .put("device_id", meta.finger_print.orEmpty())
            .put("advertising_id", meta.advertising_id.orEmpty())
            .put("appsflyer_id", tracker.configInstance?.appsflyerId.orEmpty())
            .put("clipboard", clipboard.orEmpty())
        try {
            HttpClientHelper.api.sendPost(
                ddl.getUrl(), RequestBody.create(MediaType.parse("application/json"), body.toString())
            ).execute().body()?.use { ddl.handleData(JSONObject(it.string())) }
        } catch (e: Exception) {
            Logger2.warn(TAG) { "ddl request failed: $e" }
        }
    }
}
