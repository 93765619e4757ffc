package incall

import android.os.Handler
import android.os.Looper
import com.dalveren.calneria.core.CallManager
import callback.NamedInitTask

/**
 * Starts the call session once the main page is up: the voice engine, listening to the phone's
 * own calls and the ring timers.
 */
class InCallSessionInitTask : NamedInitTask("InCallSessionInitTask") {
    override fun run() {
        CallManager.initSdkIfNeeded()
        Handler(Looper.getMainLooper()).post { CallManager.checkPermissionAndStart() }
    }
}
