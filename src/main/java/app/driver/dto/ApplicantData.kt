/*
 * Gson model holding an optional applicant status under the driver_applicant key.
 */
package app.driver.dto

import model.ApplicantStatusModel
import com.google.gson.annotations.SerializedName

data class ApplicantData(

        @SerializedName("driver_applicant")
        val driverApplicant: ApplicantStatusModel? = null
)
