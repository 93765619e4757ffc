/*
 * Gson-mapped switches for four home page sections; every switch defaults to true, so each section
 * shows unless it is turned off.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class HomePageConfig(
    @SerializedName("show_saved_benefits")
    val showSavedBenefits: Boolean = true,
    @SerializedName("show_top_up")
    val showTopUp: Boolean = true,
    @SerializedName("show_benefit_recommend")
    val showBenefitRecommend: Boolean = true,
    @SerializedName("show_benefit_list")
    val showBenefitList: Boolean = true,
)
