/*
 * Forwards destination-status push bodies to ChatSession while the app is in the foreground.
 * Otherwise it keeps the body until AppStateManager reports that its condition is met.
 */
package driver.push.handler

import app.config2.AppStateManager
import app.foreground.ForegroundTracker
import logging.Logger2
import app.push.processor.PushMessageProcessor
import com.google.gson.JsonObject
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.push.service.PushSourceMessage

class DestinationStatusProcessor : PushMessageProcessor, AppStateManager.AppStateListener {
    init {
        AppStateManager.addListener(this)
    }

    /**
     * Holds only the latest body, so a second background push overwrites the first.
     */
    var cachedBody: JsonObject? = null

    override fun onPushMessageReceived(pushMessage: PushSourceMessage, isRead: Boolean) {
        Logger2.info(TAG) { "onPushMessageReceived() >> $pushMessage" }
        val body = pushMessage.data?.body
        if (body != null){
            if (ForegroundTracker.isForeground()){
                ChatSession.sendBody(body)
            }else{
                cachedBody = body
                Logger2.info(TAG) { "onPushMessageReceived() >> cache it." }
            }
        }
    }

    override fun onConditionMet() {
        // Clears the cache after sending, so the same body is delivered only once.
        cachedBody?.let {
            ChatSession.sendBody(it)
            Logger2.info(TAG) { "onConditionMet() >>> read push body from sp" }
            cachedBody = null
        }
    }

    companion object {
        private const val TAG = "DestinationStatusChangedProcessor"
    }
}
