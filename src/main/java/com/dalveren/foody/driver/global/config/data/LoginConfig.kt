/*
 * Holds login settings that Gson reads from JSON: a login page URL prefix, help URLs for each
 * account or session problem, a registration switch and a token lifetime in days.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All six help URL fields share one default, so every case opens the same page unless the JSON
 * overrides it. Every parameter has a default, so Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep their defaults; for example, tob_token_expire_days stays 60.
 */
@Keep
data class LoginConfig(
    @SerializedName("login_page_url_prefix")
    val login_page_url_prefix: String = "food-driver.business.accounts.",
    @SerializedName("help_url_credential_changed")
    val help_url_credential_changed: String = "https://help.app.example/portal?source=2",
    @SerializedName("help_url_login_expire")
    val help_url_login_expire: String = "https://help.app.example/portal?source=2",
    @SerializedName("help_url_multiple_login")
    val help_url_multiple_login: String = "https://help.app.example/portal?source=2",
    @SerializedName("help_url_logged_in_account_banned")
    val help_url_logged_in_account_banned: String = "https://help.app.example/portal?source=2",
    @SerializedName("help_url_account_banned")
    val help_url_account_banned: String = "https://help.app.example/portal?source=2",
    @SerializedName("help_url_account_deleted")
    val help_url_account_deleted: String = "https://help.app.example/portal?source=2",
    @SerializedName("enable_registration")
    val enable_registration: Boolean = true,
    @SerializedName("tob_token_expire_days")
    val tob_token_expire_days: Long = 60L,
)
