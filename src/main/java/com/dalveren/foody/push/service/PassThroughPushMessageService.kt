/*
 * Push message filter that returns its input list unchanged, ignoring the sync flag and source
 * type; the same list instance is returned, not a copy.
 */
package com.dalveren.foody.push.service

import com.dalveren.foody.push.core.message.PushMessage

class PassThroughPushMessageService : IPushMessageService.PushMessageFilter {
    override fun filter(
        pushMessage: List<PushMessage>,
        sync: Boolean,
        sourceType: PushSourceType
    ): List<PushMessage> {
        return pushMessage
    }
}
