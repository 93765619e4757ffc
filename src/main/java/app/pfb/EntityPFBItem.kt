/*
 * Gson-mapped single PFB entry. Only name is public. The other fields are private, and the
 * effective_from, expire_after, create_time and update_time values are held as nullable Longs.
 */
package app.pfb

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so the entry can be built with no arguments.
 */
data class EntityPFBItem(
  @SerializedName("id") private val id: String? = null,
  @SerializedName("name") val name: String? = null,
  @SerializedName("env") private val env: String? = null,
  @SerializedName("creator") private val creator: String? = null,
  @SerializedName("effective_from") private val effectiveFrom: Long? = null,
  @SerializedName("expire_after") private val expireAfter: Long? = null,
  @SerializedName("status") private val status: Int? = null,
  @SerializedName("create_time") private val createTime: Long? = null,
  @SerializedName("update_time") private val updateTime: Long? = null,
  @SerializedName("pfb_desc") private val pfbDesc: String? = null,
  @SerializedName("project") private val project: String? = null
)
