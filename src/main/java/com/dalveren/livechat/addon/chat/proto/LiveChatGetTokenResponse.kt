package com.dalveren.livechat.addon.chat.proto

import androidx.annotation.Keep
import com.dalveren.livechat.chatcommon.http.GetTokenResponse
import com.google.gson.annotations.SerializedName as FieldName

/**
 * Error is 0 on success; the module also sends 1 and -1.
 */
@Keep
data class LiveChatGetTokenResponse(
    @FieldName("error") var mError: Int,
    @FieldName("errorMessage") var mErrorMessage: String,
    @FieldName("response") var mResponse: GetTokenResponse?)
