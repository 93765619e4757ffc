package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * All four home-page sections are shown unless a value turns one off.
 */
data class HomePageConfig(
    @c_2("show_saved_benefits")
    val showSavedBenefits: Boolean = true,
    @c_2("show_top_up")
    val showTopUp: Boolean = true,
    @c_2("show_benefit_recommend")
    val showBenefitRecommend: Boolean = true,
    @c_2("show_benefit_list")
    val showBenefitList: Boolean = true,
)
