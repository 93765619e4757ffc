package app.push.processor

import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage

/**
 * Handles notices that came through Firebase Cloud Messaging.
 */
interface FcmNotiProcessor {
    fun onFcmMessage(notiMessage: FcmNotiMessage)
}
