package com.dalveren.foody.driver.benefit.ui.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A benefit offered to drivers. [type] 1 is a web page at [url]; others open natively. [validFrom] and
 * [validUntil] are Unix seconds as text; [status] 0 is out of stock; [useType] 2 is used at a store,
 * others online.
 */
@Parcelize
data class Benefit(
    @SerializedName("benefit_id") val benefitId: String? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("valid_from") val validFrom: String? = null,
    @SerializedName("valid_until") val validUntil: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("use_type") val useType: Int? = null,
) : Parcelable

/** A benefit as its detail page shows it. */
@Parcelize
data class BenefitDetail(
    @SerializedName("benefit") val benefit: Benefit? = null,
) : Parcelable
