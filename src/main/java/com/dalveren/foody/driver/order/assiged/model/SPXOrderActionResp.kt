package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SPXOrderActionResp(@SerializedName("express_id")val expressId: String = "")
