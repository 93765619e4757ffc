package com.dalveren.foody.driver.consent.data

/** The documents a driver agrees to, by the id the server knows them by. */
enum class ConsentType(val consentId: String) {
    TERM_OF_SERVICE("term_of_service"),
    PRIVACY_POLICY("privacy_policy"),
    MARKETING_COMMUNICATION("marketing_communication"),
    DATA_SHARING_AFFILIATES("data_sharing_affiliates"),
    SPX_TERM_OF_SERVICE("spx_term_of_service"),
    SPX_SAME_DAY_TERM_OF_SERVICE("spx_same_day_term_of_service"),
    TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE("term_of_cod_for_spx_instant_shopee"),
    SPX_HUB_REGISTRATION("spx_hub_registration");

    companion object {
        fun of(consentId: String?): ConsentType? = values().firstOrNull { it.consentId == consentId }
    }
}
