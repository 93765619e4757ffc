package whatsapplink

import android.app.Activity
import deeplink.DeeplinkData
import deeplink.DeeplinkRouter

/** Where a WhatsApp auth link's token arrives: it goes to the account page as a token deep link. */
object ToBWALThPartyLinkReceiptCenter {
    fun onWhatsAppDeepLinkReceived(activity: Activity, token: String?) {
        DeeplinkRouter.openDeeplink(activity, DeeplinkData.TokenDeeplink(token))
    }
}
