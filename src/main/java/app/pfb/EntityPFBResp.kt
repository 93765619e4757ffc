/*
 * Top-level response holding the data block and the private "error" block.
 */
package app.pfb

import com.google.gson.annotations.SerializedName

data class EntityPFBResp(
  @SerializedName("data") val data: EntityPFBData? = null,
  @SerializedName("error") private val errorEntity: EntityPFBError? = null
)
