package app.push.init

import app.push.processor.PushReporter
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType

/**
 * The push filter PushInitTask sets: every push that arrives is logged to the push report, and
 * all of them go on to the listeners.
 */
class PushReportFilter : IPushMessageService.PushMessageFilter {
    override fun filter(pushMessage: List<PushMessage>, sync: Boolean, sourceType: PushSourceType): List<PushMessage> {
        PushReporter.reportPushDetails(pushMessage.map { PushSourceMessage.Factory.create(it, sourceType) }, sync)
        return pushMessage
    }
}
