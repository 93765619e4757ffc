package benefit

import app.config3.HomePageConfig

/** The benefit config's defaults, used while the remote config gives none. */
object DefaultConfigs {
    /** Every section of the benefit home page shown. */
    fun homePage() = HomePageConfig()
}
