package fingerprint

/** The device fingerprint. */
typealias DeviceFingerprint = device.DeviceFingerprint
