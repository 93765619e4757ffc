/*
 * Sends a clicked intent's data URI to the deeplink parser. It skips three cases: no URI, a URI
 * equal to the driver home URL, and a URI the parser does not accept as a deeplink.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import app.config2.DeepLinkUrls
import logging.Logger2
import router.DeeplinkParser

class DefaultClickHandler {
    fun handleClick(context: Context, intent: Intent) {
        val uri = intent.data
        if (uri == null) {
            return
        } else if (uri.toString() == DeepLinkUrls.driverHomeUrl) {
            Logger2.debug(TAG) {
                "no need to dispatch because target page is MainActivity."
            }
            return
        } else if (!DeeplinkParser.isDeeplink(uri)) {
            Logger2.info(TAG) {
                "can not dispatch uri because it's not a deeplink uri."
            }
            return
        } else {
            Logger2.debug(TAG) {
                "start to dispatch uri. uri = $uri."
            }
            DeeplinkParser.dispatch(context, uri)
        }
    }

    companion object {
        private const val TAG = "DefaultClickHandler"
    }
}
