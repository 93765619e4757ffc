package app.config3

import benefit.DefaultConfigs
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so a no-argument instance can always be constructed.
 */
data class BenefitConfig(
    @c_2("home_page_config")
    val homePageConfig: HomePageConfig = DefaultConfigs.homePage(),
    @c_2("show_entrance")
    val showEntrance: Boolean = true,
    @c_2("phone_credit_url")
    val phoneCreditUrl: String = "",
    @c_2("data_plan_url")
    val dataPlanUrl: String = "",
    @c_2("order_url_prefix")
    val orderUrlPrefix: String = "",
    @c_2("page_url")
    val pageUrl: String = "",
)
{
    /** The benefits entrance shows when the config lets it. */
    fun isEnabled(): Boolean = showEntrance

    /** The benefit home page's address; empty opens the native home page. */
    val homeUrl: String get() = pageUrl
}
