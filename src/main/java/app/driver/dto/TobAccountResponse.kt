/*
 * Gson response carrying an optional TobAccount plus two one-credential flags that stay false when
 * their keys are absent.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class TobAccountResponse(
    @SerializedName("account")
    val account: TobAccount? = null,

    @SerializedName("one_credential_linked")
    val oneCredentialLinked: Boolean = false,

    @SerializedName("one_credential_whitelisted")
    val oneCredentialWhitelisted: Boolean = false
)
