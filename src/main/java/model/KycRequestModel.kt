package model

import com.google.gson.annotations.SerializedName

/** A KYC request push (type 17); status 2 asks for the locale to be refreshed. */
data class KycRequestModel(@SerializedName("status") val status: Int? = null)
