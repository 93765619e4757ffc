package benefit

/** The benefit helpers. */
typealias BenefitUtils = benefit.util.BenefitUtils
