package app.driver.dto

import model.ApplicantStatusModel
import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps a single nullable applicant status; callers must handle null.
 */
data class ApplicantData(

        @c_2("driver_applicant")
        val driverApplicant: ApplicantStatusModel? = null
)
