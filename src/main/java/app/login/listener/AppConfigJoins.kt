package app.login.listener

import app.config3.AppGlobalConfig

/** The sign-in features the remote config switches on. */
internal class LoginFeatures(val biometricEnabled: Boolean, val whatsAppEnabled: Boolean)

internal val AppGlobalConfig.features: LoginFeatures
    get() = LoginFeatures(enableBiometricLogin, enableWhatsappLogin)
