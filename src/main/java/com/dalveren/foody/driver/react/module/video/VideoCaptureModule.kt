package com.dalveren.foody.driver.react.module.video

import com.dalveren.react.sdk.bridge.modules.base.AnnotationReactModule
import com.facebook.react.bridge.ReactApplicationContext

/** The module JS reaches for video capture, registered by DriverRNModuleMap; it offers JS no method of its own. */
class VideoCaptureModule(reactContext: ReactApplicationContext) : AnnotationReactModule(reactContext)
