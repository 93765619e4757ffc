/*
 * Holds process-wide call module state: the bridge, the chat API, the tracker, the country, the
 * base URLs and a shared Retrofit instance. init stores what the bridge supplies and pushes
 * reporter, role, icon and config values into the tracking classes. It then calls initNetwork,
 * which derives the host, base URL and image URL before building Retrofit. retrofit and bridge
 * stay unset until init runs.
 */
package com.dalveren.calneria.core

import app.config2.GlobalConfig
import chat.ChatApi
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import logging.Logger2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import report.CallBridge
import app.calneria.report.CallConfig
import app.calneria.report.CallEventTracker
import app.calneria.report.CallTracker

object CallManager2 : CallModule {
    /**
     * Assigned only in initNetwork, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var retrofit: Retrofit

    internal lateinit var bridge: CallBridge

    internal var callState: ChatApi? = null
        private set
    internal var callConfig: CallTracker? = null
        private set

    internal var baseUrl = ""
        private set

    internal var host = ""
        private set

    internal var imageBaseUrl = ""
        private set
    internal var country = Country.COUNTRY_ID
        private set

    fun initNetwork(bridge: CallBridge) {
        val okHttpClient = bridge.getClient()
        val countryCode = bridge.getCountry().value
        // The live environment host has no environment label, while any other environment inserts
        // its value as the second label.
        host = if (ServerEnv.ENVIRONMENT_LIVE == bridge.getEnv()) {
            "mall.shopee.$countryCode"
        } else {
            "mall.${bridge.getEnv().value}.shopee.$countryCode"
        }
        // A non-null mock URL replaces the derived address, but host is still set from the
        // environment.
        baseUrl = GlobalConfig.getUrlMock() ?: "https://$host"
        updateImageUrl(bridge.getCountry())

        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gsons.Companion.getGson()))
            .client(okHttpClient)
            .build()
    }

    fun init(bridge: CallBridge) {
        this.bridge = bridge
        callState = bridge.getChatApi()
        callConfig = bridge.getCallTracker()
        CallEventTracker.setReporter(bridge.getReporter())
        // bridge is assigned first because this line and the later ones read this.bridge.
        country = this.bridge.getCountry()
        initNetwork(bridge)
        CallConfig.setUserRole(this.bridge.getUserRole())
        CallConfig.setIconRes(this.bridge.getIconRes())
        CallConfig.setConfig(this.bridge.getConfig())
        Logger2.info("CalneRia[CallManager]") { "init()" }
    }

    internal fun updateImageUrl(country: Country) {
        val countryCode = when (country) {
            Country.COUNTRY_VN -> "vn"
            Country.COUNTRY_TH -> "th"
            Country.COUNTRY_MY -> "my"
            Country.COUNTRY_PH -> "ph"
            else -> "id"
        }
        imageBaseUrl = "https://down-$countryCode.img.susercontent.com"
    }
}
