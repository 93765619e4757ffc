/* Stand-in for the sharing SDK (not served): text a page asks to copy to the clipboard. */
package com.dalveren.sharing.copyinfo

import com.google.gson.annotations.SerializedName

data class CopyInfoData(
    @SerializedName("content") val content: String? = null,
    @SerializedName("isSensitive") val isSensitive: Boolean = false,
)
