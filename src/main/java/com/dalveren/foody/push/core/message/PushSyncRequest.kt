/*
 * Gson-mapped sync request that pairs a client sequence id with a data block and passes the
 * constant 2 to BasePushMessage.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushSyncRequest(
    @SerializedName ("client_seq_id")
    var client_seq_id: String,
    @SerializedName ("data")
    val data : SyncRequestData = SyncRequestData(),
): BasePushMessage(2)
