/*
 * Starts the AppsFlyer SDK as one of the startup tasks, using the application context held by
 * AppContextHolder. run() passes the key and a listener to the shared AppsFlyerLib instance and
 * returns; the outcome arrives later on the listener, which only writes an info or error line
 * under TAG.
 */
package app.startup.tasks

import app.foreground.AppContextHolder
import callback.NamedInitTask
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import logging.Logger2

class AppsFlyerInitTask : NamedInitTask() {

    override fun run() {
        val afKey = "YOUR_APPSFLYER_DEV_KEY"
        val appFlyer = AppsFlyerLib.getInstance()
        appFlyer.start(AppContextHolder.appContext, afKey, AppsFlyerStartListener())
    }

    companion object {
        const val TAG = "AppFlyerStartUp"
    }

    class AppsFlyerStartListener : AppsFlyerRequestListener {
        override fun onError(code: Int, msg: String) {
            Logger2.error(TAG, StartFailedLog(code, msg))
        }

        override fun onSuccess() {
            Logger2.info(TAG, StartSucceededLog)
        }

        /**
         * Keeps the code and message so the error text is built only when the logger invokes it.
         */
        class StartFailedLog(private val code: Int, private val msg: String) : () -> String {
            override fun invoke(): String = "start appsflyer failed. code=$code, msg=$msg"
        }

        object StartSucceededLog : () -> String {
            override fun invoke(): String = "start appsflyer succeed."
        }
    }
}
