package fingerprint

/** The device fingerprint, under the name the account SDK set-up imports it by. */
typealias DeviceFingerprint = device.DeviceFingerprint
