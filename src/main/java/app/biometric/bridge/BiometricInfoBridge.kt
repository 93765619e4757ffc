package app.biometric.bridge

/** Biometric sign-in (the signed challenge's token), under the name the account pages' module list imports it by. */
typealias BiometricInfoBridge = bridge.BiometricTokenBridge
