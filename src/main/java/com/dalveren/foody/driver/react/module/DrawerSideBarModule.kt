/*
 * Lets React Native scripts open and close the native drawer and report whether the auto-accept
 * entry is displayed. The displayed flag is kept in two places: a BooleanPreference delegate that
 * defaults to true, and a LiveData seeded from it. notifyAutoAcceptDisplayed writes both of them.
 * Open and close are posted as true and false under K_DRAWER_EVENT.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.eventbus.EventBus
import preferences.BooleanPreference

@XReactModule("DrawerSideBar")
class DrawerSideBarModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val K_DRAWER_EVENT = "K_DRAWER_EVENT"
        private const val AUTO_ACCEPT_DISPLAYED_KEY = "auto_accept_displayed"
        private const val AUTO_ACCEPT_DISPLAYED_SP = "auto_accept_displayed_sp"

        private var mAutoAcceptDisplayedSp: Boolean by BooleanPreference(
            AUTO_ACCEPT_DISPLAYED_SP,
            AUTO_ACCEPT_DISPLAYED_KEY,
            true
        )

        /**
         * This is seeded once, when the companion object is initialized; after that it changes
         * only through notifyAutoAcceptDisplayed.
         */
        private val mAutoAcceptDisplayed: MutableLiveData<Boolean> = MutableLiveData(mAutoAcceptDisplayedSp)

        val autoAcceptDisplayed: LiveData<Boolean> = mAutoAcceptDisplayed
    }

    @ReactMethod
    fun notifyAutoAcceptDisplayed(visible: Boolean) {
        mAutoAcceptDisplayedSp = visible
        // postValue can be called from the bridge's worker thread. Observers get the new value
        // later on the main thread, while the preference has already been written on the line
        // above.
        mAutoAcceptDisplayed.postValue(visible)
    }

    @ReactMethod
    fun openDrawerSideBar() {
        EventBus.postEvent(K_DRAWER_EVENT, true)
    }

    @ReactMethod
    fun closeDrawerSideBar() {
        EventBus.postEvent(K_DRAWER_EVENT, false)
    }
}
