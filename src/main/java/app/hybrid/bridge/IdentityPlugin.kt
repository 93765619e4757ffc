package app.hybrid.bridge

import android.content.Context
import android.provider.Settings
import bridge.BridgeHandler

/** "getDeviceIdentity": the device's id, for pages that tie a session to the device. */
class IdentityPlugin(context: Context) :
    BridgeHandler<Void, DeviceIdentity>(context, Void::class.java, DeviceIdentity::class.java) {

    override fun getModuleName(): String = "getDeviceIdentity"

    override fun onBridgeCalled(request: Void?) {
        val androidId = Settings.Secure.getString(getContext().contentResolver, Settings.Secure.ANDROID_ID)
        sendResponse(DeviceIdentity(deviceID = androidId.orEmpty()))
    }
}
