/*
 * Holds a mutable call count together with its receiver, conversation and order ids.
 */
package com.dalveren.foody.driver.call

import androidx.annotation.Keep

@Keep
data class CallRecord(var callCounts: Long = 0, val receiverUid: Long = 0, val conversationId: String = "", val orderID: String = "")
