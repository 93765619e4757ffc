package sdkoptions.defaults

import sdkoptions.SdkOptions

/** Default risk options: device details are collected. */
class DefaultSdkOptions : SdkOptions {
    override fun collectDeviceInfo(): Boolean = true
}
