/*
 * Stand-in for the Cronet network engine service (Google's Cronet, native code, not served): it
 * keeps what the app hands it at start, but has no engine, so every request stays on OkHttp and no
 * Cronet or QUIC event is ever sent to the listeners.
 */
package com.dalveren.cronet.service

import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.cronet.entity.CongestionControlItem
import cronet.CronetConfig
import cronet.CronetInitParams
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import request.CronetRequest

class CronetService : ICronetService, CronetOptionsService {

    private var params: CronetInitParams? = null
    val quicMetricsListeners = CopyOnWriteArrayList<CronetQuicMetricsListener>()
    val eventListeners = CopyOnWriteArrayList<CronetEventListener>()
    val congestionControlItems = CopyOnWriteArrayList<CongestionControlItem>()

    override fun cronetInited(): Boolean = params != null

    override fun initCronet(cronetConfig: CronetInitParams) {
        params = cronetConfig
    }

    override fun getCurrentCronetConfigs(): CronetConfig? = params?.getCronetConfig()

    override fun registerQuicMetricsListener(cronetQuicMetricsListener: CronetQuicMetricsListener) {
        quicMetricsListeners.add(cronetQuicMetricsListener)
    }

    override fun registerCronetEventListener(cronetEventListener: CronetEventListener) {
        eventListeners.add(cronetEventListener)
    }

    override fun interceptWithCronet(request: CronetRequest): CronetRequest = request

    override fun isTakenByCronet(call: Call): Boolean = false

    override fun addCongestionControlItem(item: CongestionControlItem) {
        congestionControlItems.add(item)
    }
}
