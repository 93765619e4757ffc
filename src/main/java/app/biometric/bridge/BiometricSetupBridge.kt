package app.biometric.bridge

/** Setting up biometric sign-in. */
typealias BiometricSetupBridge = EnableBiometricBridge
