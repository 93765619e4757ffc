/*
 * Exposes the signed-in user's identity, cached and server profile data, consent signing and
 * wallet info to React Native under the name DriverUserInfo. Each profile method answers through a
 * promise and resolves null, never rejecting, when data is missing, fails or belongs to a
 * different user. The two cache readers check the cached profile's user id against the current
 * user's id before returning it, so a cache left over from another account is not handed to
 * JavaScript.
 */
package com.dalveren.foody.driver.react.module

import app.driver.status.AccountRepository
import app.driver.status.VnUserProfileStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import appconfig.AppConfigHolder
import app.tos.ConsentFlowManager
import dispatchers.AppDispatchers
import json.JsonConverter
import json.JsonHelper
import json.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import app.login.AppContext
import app.login.AppScope
import result.ApiResult
import dalretra.DalreTraBridge

@XReactModule("DriverUserInfo")
class DriverUserInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "DriverUserInfo"
    }

    @ReactMethod
    fun getUserId(promise: Promise) {
        val uid = AppContext.currentUser().userId()
        Logger2.debug(TAG) { "getUserId(), $uid" }
        promise.resolve(uid)
    }

    @ReactMethod
    fun getUserProfileRawRespByCache(promise: Promise) {
        // The raw cached response is returned unchanged on a match; it is parsed here only to read
        // its owner id.
        val userProfileInfo = VnUserProfileStore.getVnUserProfileRawRsp2()
        Logger2.debug(TAG) { "getUserProfileRawRespByCache()," + userProfileInfo }
        val profileJson = JsonConverter.parseJson(userProfileInfo)
        val shopeeUserId = JsonHelper.getLong(profileJson, "shopee_uid")
        // A cache with no shopee_uid resolves null, the same as a cache owned by another user.
        if (shopeeUserId != null) {
            // The Long id is turned into a string to compare with userId(), so an id of 42 matches
            // only the user id "42".
            if ("$shopeeUserId" == AppContext.currentUser().userId()) {
                Logger2.debug(TAG) { "getUserProfileRawRespByCache(), promise(cache)" }
                promise.resolve(userProfileInfo)
            } else {
                Logger2.debug(TAG) { "getUserProfileRawRespByCache(), promise(null)" }
                promise.resolve(null)
            }
        } else {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun setConsentSigned(consentId: String) {
        Logger2.info(TAG) { "setConsentSigned $consentId" }
        // An id matching no ConsentType is ignored, with no promise to report it; if several types
        // share an id, only the first in declaration order is marked.
        ConsentType.values().firstOrNull { it.consentId == consentId }?.let {
            ConsentFlowManager.markSigned(it)
        }
    }

    @ReactMethod
    fun getUserProfileInfoByCache(promise: Promise) {
        // Runs on the IO dispatcher because reading the cached profile is done off the calling
        // thread.
        GlobalScope.launch(AppDispatchers.ioDispatcher()) {
            val result = AccountRepository.getCachedProfileJson()
            Logger2.debug(TAG) { "getUserProfileInfoByCache(), $result" }
            val tierLevelInfo = JsonUtils.fromJson(
                AppConfigHolder.getInstance().getJson(),
                result,
                UserProfileResponse::class.java
            )
            // If the cache cannot be deserialized, the id on the left is null and the current
            // user's id decides the branch.
            if (tierLevelInfo?.profile?.id == AppContext.currentUser()
                    .userId()
            ) {
                Logger2.debug(TAG) { "getUserProfileInfoByCache(), promise(cache)" }
                promise.resolve(result)
            } else {
                Logger2.debug(TAG) { "getUserProfileInfoByCache(), promise(null)" }
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getUserProfileInfoByServer(promise: Promise) {
        // The promise is resolved from inside the coroutine, so JavaScript waits for the network
        // call.
        AppScope.launch(AppDispatchers.defaultDispatcher()) {
            val result = AccountRepository.fetchTierLevelInfo()
            if (result is ApiResult.Success) {
                Logger2.info(TAG) { "getUserProfileInfoByServer(), success" }
                // The promise is resolved before refreshTierLevel runs, so JavaScript gets the
                // profile without waiting for the refresh.
                promise.resolve(JsonConverter.toJson(result.data))
                AccountRepository.refreshTierLevel()
            } else {
                Logger2.error(TAG) { "getUserProfileInfoByServer(), fail" }
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getTierLevelInfo(promise: Promise) {
        // Reads whatever the tier-level state holds right now without fetching; any value that is
        // not Success resolves null.
        val tierLevelInfo = AccountRepository.tierLevelState().value
        val result = if (tierLevelInfo is ApiResult.Success) {
            JsonConverter.toJson(tierLevelInfo.data)
        } else {
            null
        }
        promise.resolve(result)
    }

    @ReactMethod
    fun getWalletInfo(callId: Int, promise: Promise){
        // The answer is produced by DalreTraBridge for this callId, not by this module.
        DalreTraBridge.resolve(callId, promise)
    }

}
