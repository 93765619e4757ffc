/*
 * Sends events to the web page of a ToBWebActivity. The activity is held only through a
 * WeakReference, so the bridge does not keep it alive.
 */
package web.bridge

import event.EventPayload
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import java.lang.ref.WeakReference

class WebEventBridge(activity: ToBWebActivity) : DeeplinkCallback {
    private val activityRef: WeakReference<ToBWebActivity> = WeakReference(activity)

    /**
     * The event is silently dropped when the activity has been collected or has no web view.
     * Otherwise it is sent as a "toBSdkEventCallback" event message.
     */
    override fun sendEvent(json: EventPayload) {
        val activity = getActivity()
        if (activity != null) {
            val bridge = activity.getWebViewImpl()
            bridge?.sendMessage(BridgeMessage.forEvent("toBSdkEventCallback", json))
        }
    }

    fun getActivity(): ToBWebActivity? {
        return activityRef.get()
    }
}
