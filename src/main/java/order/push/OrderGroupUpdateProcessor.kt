/*
 * Handles push type 114, whose body Gson reads as a GroupOrder. A push that arrives in the
 * background is saved as raw JSON in a string preference. It is replayed as a ChatSession event
 * and cleared on the next return to the foreground. Every received push also triggers a location
 * report. Listener registration happens in the object's init block.
 */
package order.push

import app.config2.AppStateManager
import app.foreground.ForegroundTracker
import app.push.processor.BasePushHandler
import app.push.processor.PushProcessor
import com.dalveren.foody.driver.react.module.ChatSession
import delivery.LocationReporter
import com.google.gson.JsonObject
import jsonutil.parseJsonTree
import com.dalveren.apm.base.gson.toJson
import logging.Logger2

object OrderGroupUpdateProcessor : BasePushHandler<GroupOrder>(), AppStateManager.AppStateListener {
    override val messageType: Int
        get() = 114

    override val bodyClass: Class<GroupOrder>
        get() = GroupOrder::class.java

    private val updateInfoJsonStore = stringPreference()
    private var updateInfoJson by updateInfoJsonStore

    init {
        AppStateManager.addListener(this)
    }

    override fun onForeground() {
        val info = updateInfoJson
        if (info != null && info.isNotEmpty() && info.isNotBlank()) {
            val jsonObject = parseJsonTree(info)
            // An unparseable stored value sends no event but is still cleared.
            jsonObject?.let { ChatSession.sendEvent(eventName(), tag(), messageType, it) }
            Logger2.log("OrderGroupUpdateProcessor") { "Read push body from sp $updateInfoJson." }
            updateInfoJson = ""
        }
    }

    override fun onReceive(rawBody: JsonObject, msg: BasePushHandler<GroupOrder>.PushMessage) {
        super.onReceive(rawBody, msg)
        if (!ForegroundTracker.isForeground()) {
            // Later background pushes overwrite earlier ones, so only the last one is replayed.
            updateInfoJson = rawBody.toJson()
            Logger2.log("OrderGroupUpdateProcessor") { "Write push body into sp $updateInfoJson." }
        }
        // Runs after every push, whether the app is in the foreground or the background.
        LocationReporter.report()
    }
}
