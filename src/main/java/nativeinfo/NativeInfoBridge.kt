package nativeinfo

/** The device facts bridge, under the name the account pages' module list imports it by. */
typealias NativeInfoBridge = app.hybrid.bridge.DeviceInfoBridgeModule
