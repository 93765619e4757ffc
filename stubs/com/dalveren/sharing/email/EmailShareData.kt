/* Stand-in for the sharing SDK (not served): what a page asks to share by email. */
package com.dalveren.sharing.email

import com.google.gson.annotations.SerializedName

data class EmailShareData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("image") val image: ShareImage? = null,
)

/** An image given by URL or as base64 data. */
data class ShareImage(
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("imageBase64") val imageBase64: String? = null,
)
