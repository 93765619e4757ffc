/*
 * Gson-mapped consent settings: switches that turn consent steps on, and the page addresses shown
 * for each consent, with a default for every field. The COD entries take their defaults from
 * ConsentChecker.codConsentLinks(). Two accessors expose the COD terms page and the SPX switch.
 */
package app.config3

import consent.ConsentChecker
import com.google.gson.annotations.SerializedName

/**
 * Each of the three COD defaults calls codConsentLinks() separately when its field is left out of
 * the constructor, so one build can make up to three calls.
 */
data class ConsentConfig(
    // 是否开启
    @SerializedName("consent_spx_enable") val consentSpxEnable: Boolean = false,
    @SerializedName("consent_food") val consentFood: String = "https://driver-portal.example/onboarding/food-terms",
    @SerializedName("consent_privacy_policy") val consentPrivacyPolicy: String = "https://driver-portal.example/onboarding/privacy-policy",
    @SerializedName("consent_spx") val consentSpx: String = "https://driver-portal.example/onboarding/instant-delivery-terms",
    @SerializedName("consent_cod_content") val consentSpxCodContent: String = ConsentChecker.codConsentLinks().spxCodContent,
    @SerializedName("spx_cod_intro_content") val spxCodIntro: String = ConsentChecker.codConsentLinks().spxCodIntro,
    @SerializedName("consent_cod_tos") val consentSpxCodTos: String = ConsentChecker.codConsentLinks().spxCodTos,
    @SerializedName("consent_same_day_required") val consentSameDayRequired: Boolean = false,
    @SerializedName("consent_same_day") val consentSameDay: String = "https://marketplace.example/m/driver-sameday-TOS?__mobile__=1&hidebar=1",
    @SerializedName("consent_shopee_tos_enable") val consentShopeeTosEnable: Boolean = false,
    @SerializedName("taxpayerConsentsClosable") val taxpayerConsentsClosable: Boolean = true,
)
{
    /** The page of the SPX COD terms of service. */
    val url: String get() = consentSpxCodTos

    /**
     * Returns consentSpxEnable, which defaults to false.
     */
    fun isSpxProcessEnabled(): Boolean = consentSpxEnable
}
