package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep

/**
 * BI tracking section ("bi_config"); the app reads no field of it.
 */
@Keep
class BIConfig
