package benefit.util

import benefit.util.BenefitUtils2.loadBenefitImage
import com.bumptech.glide.RequestManager
import com.dalveren.foody.driver.ui.RoundImageView

/** Loads a benefit's picture into a list row's image. */
object BenefitImageLoader {
    fun load(view: RoundImageView, requestManager: RequestManager, url: String?) {
        view.loadBenefitImage(requestManager, url)
    }
}
