/*
 * Gson model for an account record keyed in snake_case, covering identity, contact details,
 * region, status and create and update times. Every field is nullable and defaults to null, so
 * keys missing from the JSON stay null rather than becoming zero or empty.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class TobAccount(
    @SerializedName("userid")
    val userId: Long? = null,

    @SerializedName("business_id")
    val businessId: Int? = null,

    @SerializedName("role")
    val role: Int? = null,

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("password")
    val password: String? = null,

    @SerializedName("region")
    val region: String? = null,

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("create_time")
    val createTime: Long? = null,

    @SerializedName("update_time")
    val updateTime: Long? = null
)
