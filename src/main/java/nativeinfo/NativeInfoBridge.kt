package nativeinfo

/** The device facts bridge. */
typealias NativeInfoBridge = app.hybrid.bridge.DeviceInfoBridgeModule
