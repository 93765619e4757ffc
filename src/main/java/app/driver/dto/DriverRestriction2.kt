package app.driver.dto

import com.google.gson.annotations.SerializedName

/** The driver's restriction as an account push carries it. */
data class DriverRestriction2(@SerializedName("restriction_status") val restrictionStatus: Int? = null)
