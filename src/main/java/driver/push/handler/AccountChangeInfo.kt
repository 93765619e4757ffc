/*
 * Holds the employment status change and optional driver restriction that Gson parses from an
 * account-change push body. Each field is null when absent.
 */
package driver.push.handler

import app.driver.dto.DriverRestriction2
import com.google.gson.annotations.SerializedName

data class AccountChangeInfo(
    @SerializedName("old_employment_status")
    val oldEmploymentStatus: Int? = null,
    @SerializedName("employment_status")
    val employmentStatus: Int? = null,
    @SerializedName("driver_restriction")
    var driverRestrictions : DriverRestriction2? = null
)
