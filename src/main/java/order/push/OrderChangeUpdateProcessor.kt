/*
 * Handles push type 103. When a push arrives while the app is in the background, it stores the raw
 * JSON in a string preference. The next time the app comes to the foreground, it replays that JSON
 * as a ChatSession event and clears the stored copy. The object registers itself with
 * AppStateManager when it is first initialized.
 */
package order.push

import app.config2.AppStateManager
import app.foreground.ForegroundTracker
import app.push.body.CommonPushBody
import app.push.processor.BasePushHandler
import app.push.processor.PushProcessor
import com.dalveren.foody.driver.react.module.ChatSession
import com.google.gson.JsonObject
import jsonutil.parseJsonTree
import com.dalveren.apm.base.gson.toJson
import logging.Logger2

object OrderChangeUpdateProcessor : BasePushHandler<CommonPushBody>(), AppStateManager.AppStateListener {
    override val messageType: Int
        get() = 103

    override val bodyClass: Class<CommonPushBody>
        get() = CommonPushBody::class.java

    private val updateInfoStore = stringPreference()
    private var updateInfo by updateInfoStore

    init {
        AppStateManager.addListener(this)
    }

    override fun onForeground() {
        val info = updateInfo
        // An empty or blank stored value means no push is pending.
        if (info != null && info.isNotEmpty() && info.isNotBlank()) {
            val jsonObject = parseJsonTree(info)

            // If the stored text fails to parse, no event is sent, but the value is still cleared
            // below.
            jsonObject?.let { ChatSession.sendEvent(eventName(), tag(), messageType, it) }
            Logger2.log("OrderChangeUpdateProcessor") { "Read push body from sp $updateInfo." }
            // Resetting to an empty string makes later foreground calls skip replay until a new
            // background push arrives.
            updateInfo = ""
        }
    }

    override fun onReceive(rawBody: JsonObject, msg: BasePushHandler<CommonPushBody>.PushMessage) {
        super.onReceive(rawBody, msg)

        if (!ForegroundTracker.isForeground()) {
            // Only the latest background push is kept, because each write overwrites the previous
            // one.
            updateInfo = rawBody.toJson()
            Logger2.log("OrderChangeUpdateProcessor") { "Write push body into sp $updateInfo." }
        }
    }

    override fun deepLink(body: CommonPushBody): String {
        return "foody://driver/rn/@shopee-rn/main/ORDER_DETAIL"
    }
}
