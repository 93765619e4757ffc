package com.dalveren.foody.driver.user

/** Features the server opens per driver, by the names in the metadata's opened_feature_toggles. */
enum class EnumWhitelistType(val value: String) {
    HEAT_MAP("heat_map"),
    HUB("hub"),
    REFER("refer"),
    SPX_COD("spx_cod"),
}
