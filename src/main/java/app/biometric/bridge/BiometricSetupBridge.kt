package app.biometric.bridge

/** Setting up biometric sign-in, under the name the account pages' module list imports it by. */
typealias BiometricSetupBridge = EnableBiometricBridge
