package bridge

/** The host app's facilities, under the name the account SDK's app provider imports them by. */
typealias NativeAppBridge = nativeapp.NativeAppBridge
