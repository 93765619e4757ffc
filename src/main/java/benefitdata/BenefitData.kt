package benefitdata

import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.google.gson.annotations.SerializedName

/** A benefit category of the benefit home page. */
data class BenefitCategory(
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("name") val name: String? = null,
)

/** The benefit categories (the categories call's answer). */
data class BenefitCategories(@SerializedName("categories") val categories: List<BenefitCategory>? = null)

/** A page of benefits; [hasMore] tells whether a next page exists. */
data class BenefitList(
    @SerializedName("benefits") val benefits: List<Benefit>? = null,
    @SerializedName("has_more") val hasMore: Boolean = false,
)

/** A page of saved benefits, paged by the last update time of its last item. */
data class SavedBenefitPage(
    @SerializedName("benefits") val benefits: List<Benefit>? = null,
    @SerializedName("last_update_time") val lastUpdateTime: String? = null,
    @SerializedName("has_more") val hasMore: Boolean = false,
)

data class SavedBenefitCount(@SerializedName("count") val count: Int = 0)

/** Which benefit to save or unsave. */
data class BenefitIdBody(@SerializedName("benefit_id") val benefitId: String)
