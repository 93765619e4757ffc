/*
 * Crash guard settings read through Gson under the keys enable and keywords; they default to off
 * with null keywords.
 */
package app.safemode

import com.google.gson.annotations.SerializedName

data class CrashGuardConfig(
    @SerializedName("enable")
    val enable: Boolean = false,
    @SerializedName("keywords")
    val keywords: List<String>? = null
)
