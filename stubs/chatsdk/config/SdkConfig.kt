/*
 * Stand-in for the live chat SDK's configuration (not served): what the host hands the SDK at start.
 */
package chatsdk.config

import com.dalveren.livechat.chatcommon.http.GetTokenResponse

/** Gives the chat the signed-in user's token; null when nobody is signed in. */
interface SessionProvider {
    fun getToken(): GetTokenResponse?
}

/** Host hooks the SDK may call; the stand-in calls none of them. */
interface NetworkProvider
interface FeeCalculator
interface NotificationProvider
interface Tracker
interface ImageLoader

class SdkConfig private constructor(
    val networkProvider: NetworkProvider?,
    val feeCalculator: FeeCalculator?,
    val sessionProvider: SessionProvider?,
    val notificationProvider: NotificationProvider?,
    val tracker: Tracker?,
    val imageLoader: ImageLoader?,
) {
    class Builder {
        private var networkProvider: NetworkProvider? = null
        private var feeCalculator: FeeCalculator? = null
        private var sessionProvider: SessionProvider? = null
        private var notificationProvider: NotificationProvider? = null
        private var tracker: Tracker? = null
        private var imageLoader: ImageLoader? = null

        fun setNetworkProvider(provider: NetworkProvider) = apply { networkProvider = provider }
        fun setFeeCalculator(calculator: FeeCalculator) = apply { feeCalculator = calculator }
        fun setSessionProvider(provider: SessionProvider) = apply { sessionProvider = provider }
        fun setNotificationProvider(provider: NotificationProvider) = apply { notificationProvider = provider }
        fun setTracker(tracker: Tracker) = apply { this.tracker = tracker }
        fun setImageLoader(loader: ImageLoader) = apply { imageLoader = loader }

        fun build() = SdkConfig(networkProvider, feeCalculator, sessionProvider, notificationProvider, tracker, imageLoader)
    }
}
