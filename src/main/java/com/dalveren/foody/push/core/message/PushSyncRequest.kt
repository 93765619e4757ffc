package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * The base message gets 2; data defaults to a fresh request, never null.
 */
data class PushSyncRequest(
    @c_2 ("client_seq_id")
    var client_seq_id: String,
    @c_2 ("data")
    val data : SyncRequestData = SyncRequestData(),
): BasePushMessage(2)
