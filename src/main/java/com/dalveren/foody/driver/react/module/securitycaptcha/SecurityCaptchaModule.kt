package com.dalveren.foody.driver.react.module.securitycaptcha

import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext

/** The module JS reaches for the security captcha, registered by DriverRNModuleMap; it offers JS no method of its own. */
class SecurityCaptchaModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)
