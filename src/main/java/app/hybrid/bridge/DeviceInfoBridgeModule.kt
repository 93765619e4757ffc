/*
 * Answers the web page's "getDeviceInfo" bridge call with facts about the device build and screen.
 * onBridgeCalled takes no input, fills a DeviceLFInfo and sends it back wrapped in
 * DeviceInfoResponse, which Gson serializes under the key "deviceinfo_LF".
 */
package app.hybrid.bridge

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import dimen.DimenUtil
import handler.BridgeHandler
import loan.data_point.DeviceLFInfo

class DeviceInfoBridgeModule(context: Context):
    BridgeHandler<Void, DeviceInfoBridgeModule.DeviceInfoResponse>(context,Void::class.java,DeviceInfoResponse::class.java) {


    override fun getModuleName(): String {
        return "getDeviceInfo"
    }

    override fun onBridgeCalled(v: Void?) {
        // Screen height and width come from DimenUtil for the current context; every other value
        // is read from android.os.Build.
        val deviceLFInfo = DeviceLFInfo.Builder()
            .device_name(Build.DEVICE)
            .android_id(Build.ID)
            .brand(Build.BRAND)
            .build_time(Build.TIME)
            .hardware(Build.HARDWARE)
            .manufacturer(Build.MANUFACTURER)
            .model(Build.MODEL)
            .product(Build.PRODUCT)
            .screen_height(DimenUtil.getScreenHeight(getContext()))
            .screen_width(DimenUtil.getScreenWidth(getContext()))
            .build()
        sendResponse(DeviceInfoResponse(deviceLFInfo))
    }

    class DeviceInfoResponse(
        @SerializedName("deviceinfo_LF")
        private val deviceLFInfo: DeviceLFInfo
    ) {

        /**
         * Two responses are equal when their wrapped DeviceLFInfo values are equal, which matches
         * hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceInfoResponse) return false

            if (deviceLFInfo != other.deviceLFInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return deviceLFInfo.hashCode()
        }

        override fun toString(): String {
            return "RootBean(deviceLFInfo=$deviceLFInfo)"
        }
    }
}
