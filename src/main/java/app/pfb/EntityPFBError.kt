/*
 * Gson-mapped error block with an optional code, message and details, all private and nullable.
 */
package app.pfb

import com.google.gson.annotations.SerializedName

data class EntityPFBError(
  @SerializedName("code") private val code: Int? = null,
  @SerializedName("message") private val message: String? = null,
  @SerializedName("details") private val details: String? = null
)
