package incall

import android.os.Handler
import android.os.Looper
import com.dalveren.calneria.core.CallManager
import inittask.BaseInitTask

/**
 * Starts the call session once the main page is up: the voice engine, listening to the phone's
 * own calls and the ring timers.
 */
class InCallSessionInitTask : BaseInitTask("InCallSessionInitTask") {
    override fun run() {
        CallManager.initSdkIfNeeded()
        Handler(Looper.getMainLooper()).post { CallManager.checkPermissionAndStart() }
    }
}
