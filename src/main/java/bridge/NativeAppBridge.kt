package bridge

/** The host app's facilities. */
typealias NativeAppBridge = nativeapp.NativeAppBridge
