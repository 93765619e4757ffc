package benefit

/** The benefit helpers, under the name the drawer imports them by. */
typealias BenefitUtils = benefit.util.BenefitUtils
