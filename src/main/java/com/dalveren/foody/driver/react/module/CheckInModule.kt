/*
 * Bridges driver check-in actions from React Native JavaScript, registered under the name
 * "CheckIn", to the Android side. UI actions read the current activity and, only when it is still
 * alive, hand off on the main dispatcher to its CheckInViewModel or to its CheckInScreen
 * interception. Status and check-out calls go to AccountRepository, or to a lazily created remote
 * data source on the IO dispatcher. Results go back to JavaScript through the Promise passed to
 * each method; some methods take no promise and give JavaScript no result.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.ViewModelProvider
import slc.AutoAcceptService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.MainActivity
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatchers.AppDispatchers
import result.ApiResult as Result
import com.dalveren.apm.base.gson.toJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import app.login.AppScope
import app.user.profile.RemoteUserDataSource
import app.driver.status.AccountRepository
import app.driver.status.CheckInViewModel
import status.CheckInScreen
import util.ActivityUtils
import util.LazyFactory

@XReactModule(CheckInModule.MODULE_NAME)
class CheckInModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val MODULE_NAME = "CheckIn"
        private const val TAG = "CheckInModule"
    }

    /**
     * getName returns this value, and JavaScript looks the module up by it.
     */
    private var moduleName = MODULE_NAME
    /**
     * Built on first use, which only happens when getDriverStatusByCache finds the cache empty.
     */
    private val remoteDataSource by LazyFactory.own { RemoteUserDataSource() }

    override fun getName(): String {
        return moduleName
    }

    @Deprecated("use continueSlc() instead")
    @ReactMethod
    fun uploadSelfie(promise: Promise) {
        // Resolves null right away, without waiting for the view model work that continueSlc
        // launches.
        continueSlc()
        promise.resolve(null)
    }

    @ReactMethod
    fun continueSlc() {
        Logger.debug(TAG) { "continueSlc" }
        // A host of any other activity type casts to null, so the guard below drops the call with
        // only a warning.
        val mainActivity = currentActivity as? MainActivity
        if (null == mainActivity || ActivityUtils.safelyIsDestroy(mainActivity)) {
            Logger.warn(TAG) { "activity=$mainActivity safelyIsDestroy=true " }
            return
        }
        AppScope.scope.launch(AppDispatchers.main()) {
            // Runs on the main dispatcher because ViewModelProvider lookups are main-thread calls;
            // keying on the activity returns the same CheckInViewModel instance the activity
            // holds.
            ViewModelProvider(mainActivity)[CheckInViewModel::class.java].continueCheckIn()
        }
    }

    @ReactMethod
    fun skipSlc() {
        Logger.debug(TAG) { "skipSlc" }
        val mainActivity = currentActivity as? MainActivity
        if (null == mainActivity || ActivityUtils.safelyIsDestroy(mainActivity)) {
            Logger.warn(TAG) { "activity=$mainActivity safelyIsDestroy=true " }
            return
        }
        AppScope.scope.launch(AppDispatchers.main()) {
            // Same guard and dispatch as continueSlc, but asks the view model to skip the
            // check-in.
            ViewModelProvider(mainActivity)[CheckInViewModel::class.java].skipCheckIn()
        }
    }

    @ReactMethod
    fun checkIn(promise: Promise) {
        AppScope.scope.launch(AppDispatchers.main()) {
            // Read inside the coroutine, so the decision uses the activity current when the main
            // thread runs this, not when JavaScript called.
            val currentActivity = currentActivity
            if (currentActivity == null) {
                promise.resolve(false)
                return@launch
            }
            // Only a host that is still alive and implements CheckInScreen can take over the
            // check-in. It then becomes responsible for settling the promise, so this method must
            // return without resolving it.
            if (!ActivityUtils.safelyIsDestroy(currentActivity) && currentActivity is CheckInScreen) {
                currentActivity.interceptCheckIn(promise)
                return@launch
            }
            // Reached when the host is destroyed or is not a CheckInScreen; both cases resolve
            // false.
            Logger.warn(TAG) { "checkIn() >>> drop for host safelyIsDestroy=${ActivityUtils.safelyIsDestroy(currentActivity)}" }
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun isSlcSupport(promise: Promise) {
        // Always reports support, with no check.
        promise.resolve(true)
    }

    @ReactMethod
    fun doCheckInPreCheck(promise: Promise) {
        Logger.debug(TAG) { "doCheckInPreCheck()" }
        // When the host is a CheckInScreen, the pre-check becomes a full check-in and the
        // promise is settled by checkIn(). Any other host passes the pre-check with true.
        if (currentActivity is CheckInScreen) {
            // checkIn only launches a coroutine, so this returns before the promise is settled.
            checkIn(promise)
            return
        }
        promise.resolve(true)
    }

    @ReactMethod
    fun checkOut(promise: Promise) {
        GlobalScope.launch(AppDispatchers.io()) {
            // Any non-Success result, not only an error, resolves false rather than rejecting the
            // promise.
            val result = AccountRepository.changeCheckInStatus(false)
            when (result) {
                is Result.Success -> {
                    promise.resolve(true)
                }
                else -> {
                    Logger.error(TAG) { "checkOut() >>> failed $result" }
                    promise.resolve(false)
                }
            }
        }
    }

    @ReactMethod
    fun refreshSlcPendingTasks() {
        Logger.info(TAG){"refreshSlcPendingTasks()"}
        // Fire-and-forget: JavaScript gets no result or failure back.
        AutoAcceptService.getInstance().refreshPendingTasks()
    }

    @ReactMethod
    fun updateCheckInStatus(enabledStatus:Boolean){
        // Unlike checkOut, this gives JavaScript no result.
        AccountRepository.setCheckInStatus(enabledStatus)
    }

    @ReactMethod
    fun getDriverStatusByCache(promise: Promise){
        val statusByCache = AccountRepository.getCachedStatus()
        if (statusByCache.data == null){
            // 本地cache为空，只能remote lookup
            GlobalScope.launch(AppDispatchers.io()) {
                val status = remoteDataSource.getDriverStatus()
                Logger.info(TAG){"getDriverStatusByCache(), remote get status"}
                if (status is Result.Success){
                    // The remote path serializes only the data, while the cache path below
                    // serializes the whole cached result.
                    val statusJsonByRemote = status.data.toJson()
                    Logger.info(TAG){"getDriverStatusByCache(), promise(status): ${statusJsonByRemote}"}
                    promise.resolve(statusJsonByRemote)
                } else {
                    // A non-Success result is cast to Error and rejects with its exception.
                    promise.reject((status as Result.Error).exception)
                }
            }
            return
        }
        // 本地cache不空，直接返回
        val statusJsonByCache = statusByCache.toJson()
        Logger.info(TAG){"getDriverStatusByCache() >>> ${statusJsonByCache}"}
        promise.resolve(statusJsonByCache)
    }
}
