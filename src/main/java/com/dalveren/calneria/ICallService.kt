package com.dalveren.calneria

import androidx.appcompat.app.AppCompatActivity
import app.calneria.report.PushHandler
import app.incall.CallServiceConfig
import callmodel.CallRequest

/** The in-app call SDK as the app uses it: set up, torn down, make a call, take call pushes. */
interface ICallService {
    fun init(config: CallServiceConfig)

    fun unInitYouME()

    /** Starts a call from a chat; the answer is CallManager.makeCalneRia's. */
    suspend fun makeCall(request: CallRequest, activity: AppCompatActivity): Int

    fun pushHandler(): PushHandler
}
