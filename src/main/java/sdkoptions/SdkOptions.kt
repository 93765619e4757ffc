package sdkoptions

/** The risk-control options of the account SDK (what it may collect about the device). */
interface SdkOptions {
    fun collectDeviceInfo(): Boolean
}
