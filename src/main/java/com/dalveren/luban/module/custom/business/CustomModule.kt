package com.dalveren.luban.module.custom.business

import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import event.ApmEvent
import qj0.ReportSender

/** The APM SDK's own events: each is sent as one record when its sender calls send(). */
class CustomModule : CustomModuleApi {

    override fun newEvent(eventId: Int): ApmEvent = ApmEvent(eventId) { ReportSender.send(it, true, 100) }

    override fun updateModuleStatus(isSampled: Boolean, sampleRate: Int) {
        LLog.info(TAG, "module status: sampled=$isSampled, sampleRate=$sampleRate")
    }

    private companion object {
        const val TAG = "CUSTOM_Module"
    }
}
