package app.config3

import benefit.DefaultConfigs
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument instance can always be constructed.
 */
data class BenefitConfig(
    @SerializedName("home_page_config")
    val homePageConfig: HomePageConfig = DefaultConfigs.homePage(),
    @SerializedName("show_entrance")
    val showEntrance: Boolean = true,
    @SerializedName("phone_credit_url")
    val phoneCreditUrl: String = "",
    @SerializedName("data_plan_url")
    val dataPlanUrl: String = "",
    @SerializedName("order_url_prefix")
    val orderUrlPrefix: String = "",
    @SerializedName("page_url")
    val pageUrl: String = "",
)
{
    /** The benefits entrance shows when the config lets it. */
    fun isEnabled(): Boolean = showEntrance

    /** The benefit home page's address; empty opens the native home page. */
    val homeUrl: String get() = pageUrl
}
