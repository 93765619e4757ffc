package benefit

import com.dalveren.foody.driver.benefit.ui.bean.Benefit

/** The benefit the detail page shows. */
class BenefitDetailItem(val benefit: Benefit)

/** Where a page loading a benefit stands. */
enum class ViewState {
    LOADING,
    CONTENT,
    ERROR,
}
