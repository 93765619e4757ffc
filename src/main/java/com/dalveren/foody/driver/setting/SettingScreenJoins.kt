package com.dalveren.foody.driver.setting

import com.dalveren.foody.driver.ui.LoadableSwitchCompat

/** Shows or hides the switch's spinner. */
internal fun LoadableSwitchCompat.setLoading(loading: Boolean) {
    isLoading = loading
}
