/*
 * Wraps a push message with the source it came from and its sequence id, keeping the original data
 * section as its own.
 */
package com.dalveren.foody.push.service

import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushMessage

class PushSourceMessage(
  val sourceType: PushSourceType,
  val seqId: String?,
  section: PushDataSection?
) : PushMessage(section) {
  companion object Factory {
    fun create(
      message: PushMessage,
      pushSourceType: PushSourceType
    ): PushSourceMessage {
      // seqId is null whenever message.data is null; the same section object is handed to the
      // PushMessage constructor.
      return PushSourceMessage(pushSourceType, message.data?.seq_id, message.data)
    }
  }
}
