package driver.push.handler

import app.driver.dto.DriverRestriction2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable and default to null, so keys missing from the body leave them null.
 */
data class AccountChangeInfo(
    @c_2("old_employment_status")
    val oldEmploymentStatus: Int? = null,
    @c_2("employment_status")
    val employmentStatus: Int? = null,
    @c_2("driver_restriction")
    var driverRestrictions : DriverRestriction2? = null
)
