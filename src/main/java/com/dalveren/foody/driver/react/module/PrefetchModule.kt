/*
 * Lets JavaScript ask, through a promise, whether API prefetching is enabled, answering with
 * ApiPrefetchInitTask.shouldPrefetch(). The module holds no state.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.init.ApiPrefetchInitTask

@XReactModule(value = PrefetchModule.NAME)
class PrefetchModule(context: ReactApplicationContext) :
  BaseReactModule(context) {

  companion object {
    const val NAME = "Prefetch"
    const val TAG = "PrefetchModule"
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun isEnable(promise: Promise) {
    // The flag is read fresh on each call and never cached, so JS sees the current value.
    val prefetchApiEnable = ApiPrefetchInitTask.shouldPrefetch()
    promise.resolve(prefetchApiEnable)
  }

}
