package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep

/**
 * App update section ("update"); the app reads no field of it.
 */
@Keep
class UpdateConfig
