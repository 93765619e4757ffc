/*
 * Simulates the voice SDK. The readiness check and channel join only delay and then report
 * success, while manager init and teardown call RTCManager and api. Speaker, microphone and
 * network state live in LiveData returned by getters. The toggles set values directly, while
 * teardown and network updates post them. releaseAfterCall leaves the channel if one is joined and
 * otherwise uninitialises the api.
 */
package com.dalveren.calneria.core.youme

import androidx.lifecycle.MutableLiveData
import channel.ChannelInfo
import com.rtc.voiceengine.api
import com.rtc.voiceengine.mgr.RTCManager
import com.dalveren.calneria.core.CallModule
import app.foreground.AppContextHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2

internal class YouMeSdkDebugImpl : IYouMeSdk, CallModule {
    /**
     * Set by initMgr and false if RTCManager.Init throws. releaseAfterCall does nothing while this
     * is false.
     */
    private var isMgrInitialized = false
    private val isSpeakerOn = MutableLiveData(false)
    private val isMicrophoneMute = MutableLiveData(false)
    private val isNetworkOk = MutableLiveData(true)

    private fun uninitApi() {
        try {
            api.stopDetectNetworkQuality()
            api.unInit()
            isSpeakerOn().postValue(false)
            isMicrophoneMute().postValue(false)
            // Null clears the network state instead of marking it as bad.
            isNetworkOk().postValue(null)
            voipCaller.release()
        } catch (th: Throwable) {
        }
    }

    override fun isMgrInitialized(): Boolean {
        return isMgrInitialized
    }

    override fun initMgr(): Boolean {
        try {
            isMgrInitialized = RTCManager.Init(AppContextHolder.appContext)
            api.setInitNetworkTimeoutSecond(10)
        } catch (th: Throwable) {
            isMgrInitialized = false
        }

        return true
    }

    override suspend fun isReadyForCall(callUid: Int): YouMeSDKCheckResult {
        // Waits 500 ms, then reports Success for any callUid.
        delay(500)
        return YouMeSDKCheckResult.Success
    }

    override suspend fun joinChannel(channel: ChannelInfo): Boolean {
        delay(1000)
        // The value is posted from a coroutine in callScope, so this method can return before
        // network state becomes true.
        callScope.launch {
            isNetworkOk().postValue(true)
        }

        return true
    }

    override fun leaveChannel() {
        voipCaller.release()
    }

    override fun releaseAfterCall() {
        try {
            if (isMgrInitialized()) {
                if (api.isJoined()) {
                    leaveChannel()
                } else {
                    uninitApi()
                }
            }
        } catch (th: Throwable) {
            Logger2.error("YouMeSdkDebugImpl") { "releaseAfterCall() >>> failed $th" }
        }
    }

    override fun uninitMgr() {
    }

    override fun isMicrophoneMute(): MutableLiveData<Boolean> = isMicrophoneMute

    override fun isNetworkOk(): MutableLiveData<Boolean> = isNetworkOk

    override fun isSpeakerOn(): MutableLiveData<Boolean> = isSpeakerOn

    override fun detectNetworkQuality() {
        // Each call flips the state, with null or false becoming true and true becoming false.
        isNetworkOk().postValue(!(isNetworkOk().value ?: false))
    }

    override fun toggleMicrophone() {
        // Uses setValue, which LiveData only allows on the main thread.
        isMicrophoneMute().value = !(isMicrophoneMute().value ?: false)
    }

    override fun toggleSpeaker() {
        isSpeakerOn().value = !(isSpeakerOn().value ?: false)
    }
}
