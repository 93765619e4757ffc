package app.login

import com.dalveren.android.react.service.IReactService
import service.ServiceLocator

/** Tells the React pages that the driver signed out, so they drop what they keep of the session. */
internal object ReactLoginHelper {
    const val EVENT_LOGOUT = "logout"

    fun logoutReactNative() {
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(EVENT_LOGOUT, null)
    }
}
