package com.dalveren.foody.driver.react.module

import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import vibration.CommonVibrateStrategy

/** The module JS reaches for vibration: the phone's common alert pulse, [CommonVibrateStrategy]. */
class GAVibration(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun vibrate() {
        CommonVibrateStrategy.vibrate()
    }
}
