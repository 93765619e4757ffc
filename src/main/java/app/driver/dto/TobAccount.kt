package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments.
 */
data class TobAccount(
    @c_2("userid")
    val userId: Long? = null,

    @c_2("business_id")
    val businessId: Int? = null,

    @c_2("role")
    val role: Int? = null,

    @c_2("username")
    val username: String? = null,

    @c_2("phone")
    val phone: String? = null,

    @c_2("email")
    val email: String? = null,

    @c_2("password")
    val password: String? = null,

    @c_2("region")
    val region: String? = null,

    @c_2("status")
    val status: Int? = null,

    @c_2("create_time")
    val createTime: Long? = null,

    @c_2("update_time")
    val updateTime: Long? = null
)
