package app.biometric.bridge

/** Biometric sign-in (the signed challenge's token). */
typealias BiometricInfoBridge = bridge.BiometricTokenBridge
