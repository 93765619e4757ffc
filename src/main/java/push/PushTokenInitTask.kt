package push

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import callback.NamedInitTask
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Takes this install's Firebase Cloud Messaging token and keeps it as the app's push token.
 */
class PushTokenInitTask : NamedInitTask("PushTokenInitTask") {
    override fun run() {
        GlobalConfig.setPushToken(FirebaseMessaging.getInstance(AppContextHolder.getAppContext()).token)
    }
}
