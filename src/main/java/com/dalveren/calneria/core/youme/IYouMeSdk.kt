package com.dalveren.calneria.core.youme

import androidx.lifecycle.MutableLiveData
import callinfo.ChannelInfo
import com.dalveren.calneria.model.EndReason

/** Whether the voice engine can take a call, and if not, the reason the call ends with. */
sealed class YouMeSDKCheckResult {
    object Success : YouMeSDKCheckResult()

    class Failed(val reason: EndReason) : YouMeSDKCheckResult()
}

/**
 * The voice engine as the call SDK drives it: set up, joined to a call's channel, left, and its
 * microphone, speaker and network state.
 */
interface IYouMeSdk {
    val isSpeakerOn: MutableLiveData<Boolean>
    val isMicrophoneMute: MutableLiveData<Boolean>
    val isNetworkOk: MutableLiveData<Boolean>
    val isMgrInitialized: Boolean

    fun initMgr(): Boolean
    fun uninitMgr()
    suspend fun isReadyForCall(callType: Int): YouMeSDKCheckResult
    suspend fun joinChannel(info: ChannelInfo): Boolean
    fun leaveChannel()
    fun releaseAfterCall()
    fun detectNetworkQuality()
    fun toggleMicrophone()
    fun toggleSpeaker()
}

fun IYouMeSdk.isMgrInitialized(): Boolean = isMgrInitialized
