package biz

/** The business-id check. */
typealias BizIdValidator = bizid.BizIdValidator
