package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * The two credential flags default to false, unlike the nullable account.
 */
data class TobAccountResponse(
    @c_2("account")
    val account: TobAccount? = null,

    @c_2("one_credential_linked")
    val oneCredentialLinked: Boolean = false,

    @c_2("one_credential_whitelisted")
    val oneCredentialWhitelisted: Boolean = false
)
