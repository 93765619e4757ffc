/*
 * Declares one socket's settings and listeners as properties, with calls to open, close and reopen
 * it, to send text or JSON on a channel, and to sync or mark pushes read.
 */
package com.dalveren.foody.push.core

import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

/**
 * The online push channel: one socket to the push server, its state and its listeners.
 */
interface IOnlinePushManager {
    var pushMessageListener: IPushMessageListener?
    var pushConnectionStateListener: IPushConnectionStateListener?
    var pushMonitorListener: IPushMonitorListener?
    val locationReporter: ILocationReporter?
    var httpClient: OkHttpClient?
    var url: String?
    val state: Int

    fun setReconnectIntervals(intervals: Array<Long>)

    /**
     * locationReporter is read-only here; the InitBridge given to init carries one.
     */
    fun init(initBridge: InitBridge)

    fun connect()

    fun disconnect()

    fun reconnect()

    fun reqPushRead(pushList: List<PushItem>?): Boolean

    fun send(string: String): Boolean

    fun send(channel: Int, jsonObject: JsonObject): Boolean

    fun sync(seqId: String, channel: Int, limit: Int)
}
