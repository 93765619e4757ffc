package com.dalveren.foody.driver.react.module.call

import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext

/** The module JS reaches for calls, registered by DriverRNModuleMap; it offers JS no method of its own. */
class GACall(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)
