/*
 * Gson-mapped data block: a list of PFB items, a next id, and a total count that defaults to 0.
 */
package app.pfb

import com.google.gson.annotations.SerializedName

data class EntityPFBData(
  @SerializedName("next_id") private val nextId: String? = null,
  @SerializedName("pfbs") val pfbs: List<EntityPFBItem>? = null,
  @SerializedName("total_count") val totalCount: Int = 0
)
