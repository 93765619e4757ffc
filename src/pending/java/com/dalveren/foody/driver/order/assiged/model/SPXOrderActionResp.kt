package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep

import df.SerializedName

@Keep
data class SPXOrderActionResp(@SerializedName("express_id")val expressId: String = "")
