package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * seq_id and channel start null; body always starts with count 0.
 */
data class SyncRequestData(
  @c_2("seq_id")
  var seq_id: String? = null,

  @c_2("channel")
  var channel: Int?=null,

  @c_2("body")
  val body: SyncRequestBody = SyncRequestBody()
)
