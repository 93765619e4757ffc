package app.startup.tasks

import app.login.AppContext
import chatsdk.config.FeeCalculator
import chatsdk.config.NotificationProvider
import chatsdk.config.SessionProvider
import chatsdk.config.Tracker
import com.dalveren.livechat.chatcommon.http.GetTokenResponse

/** Gives the live chat the signed-in driver's session token. */
class LiveChatSessionProvider : SessionProvider {
    override fun getToken(): GetTokenResponse? {
        val session = AppContext.loginState()
        val token = session.token ?: return null
        return GetTokenResponse(token, session.userId)
    }
}

/** Host hooks of the live chat that the driver app leaves at the SDK's behaviour. */
class ParkingFeeCalculator : FeeCalculator

class LiveChatNotificationProvider : NotificationProvider

class LiveChatTracker : Tracker
