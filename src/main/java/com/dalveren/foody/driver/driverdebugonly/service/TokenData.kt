/*
 * Holds two optional token strings that Gson fills from the JSON keys "token" and "toc_token";
 * @Keep stops shrinking from renaming the fields that reflection reads.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenData(
    @SerializedName("token")
    val tob_token: String? = null,
    @SerializedName("toc_token")
    val toc_token: String? = null
) {
    /**
     * Prints each token on its own line; a null token prints as the text null.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("tob_token:").append(tob_token).append("\n")
            .append("toc_token:").append(toc_token).append("\n")
            .toString()
    }
}
