package biz

/** The business-id check, under the name the conversation API imports. */
typealias BizIdValidator = bizid.BizIdValidator
