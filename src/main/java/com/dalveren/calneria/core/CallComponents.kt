package com.dalveren.calneria.core

import app.permission2.MicPermissionHelper
import app.voipcall.VoipCaller
import calneria.chatbff.BasicServer
import calneria.chatbff.ChatBffCallService
import com.dalveren.calneria.core.youme.IYouMeSdk
import com.dalveren.calneria.core.youme.YouMeSdkImpl
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import report.CallBridge

/** The call SDK's parts, each made on first use; [CallModule] hands them out. */
object CallComponents {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + AppDispatchers.background)

    val voipCaller: VoipCaller by lazy { VoipCaller() }

    val youMeSdk: IYouMeSdk by lazy { YouMeSdkImpl() }

    val server: BasicServer by lazy { ChatBffCallService() }

    val timerManager: TimerManager by lazy { TimerManager() }

    val permissionHelper: MicPermissionHelper by lazy { MicPermissionHelper() }

    /** What the host app handed in, once [CallService.init] ran. */
    @Volatile
    var bridge: CallBridge? = null
}
