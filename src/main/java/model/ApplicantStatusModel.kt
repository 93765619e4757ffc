package model

import com.google.gson.annotations.SerializedName

/** An applicant status push (type 16); status 2 means the KYC status was updated. */
data class ApplicantStatusModel(@SerializedName("status") val status: Int? = null)
